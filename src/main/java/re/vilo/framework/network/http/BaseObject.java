package re.vilo.framework.network.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import re.vilo.framework.network.http.cache.CacheableObject;

/**
 * Carries the error state of a response. Raw server codes are mapped to the local codes by
 * parseSeverError, and clone() is shallow.
 */
public class BaseObject implements Serializable, Cloneable, CacheableObject {

    /**
     * a server response data.
     */
    public static final int SERVER_SUCCESS = 22000;

    /**
     * a server response data.
     */
    public static final int SERVER_SUCCESS2 = 22322;

    /**
     * OK and PARSE_OK are local success codes that never come from the server. isAvailable()
     * accepts only OK.
     */
    public static final int OK = 50000;

    public static final int PARSE_OK = 50001;

    /**
     * to describe a parameter error.
     */
    public static final int ERROR_PARAM = 22005;

    /**
     * to describe a network unavailable,<br/>
     * Or the 3G network is unavailable.
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = -900;

    /**
     * to describe a network time-out for http response.<br/>
     */
    public static final int ERROR_NETWORK_TIMEOUT = -901;

    /**
     * to describe an invalid data format, sometimes it is in a JSON format or protocol buffer format.<br/>
     * Or an invalid data stream now.
     */
    public static final int ERROR_INVALID_DATA_FORMAT = -902;

    /**
     * to describe an invalid server parameter,<br/>
     * This a special flag for some messages which are from server data.<br/>
     */
    public static final int ERROR_INVALID_SERVER_STATE = -903;

    /**
     * to describe an invalid parameter reported by the server.<br/>
     */
    public static final int ERROR_INVALID_PARAMETER = -904;

    /**
     * authorization failure. Maybe the user has no right to receive the data from the server.<br/>
     * For example, the user has been logged out and try to receive a message push according to the
     * previous client number logged in.
     */
    public static final int ERROR_AUTHORIZATION_FAIL = -905;

    /**
     * Unknown type from server side, which can't be parsed by the native side.<br/>
     * A special flag for parsing server data.<br/>
     */
    public static final int ERROR_UNKNOWN_SERVER_ERROR = -906;

    /**
     * Http error, Some expected error.<br/>
     */
    public static final int ERROR_HTTP_REQUEST_ERROR = -907;

    /**
     * Unknown error, a flag only for the developers.<br/>
     * Check a http parameter if a "code == OK" is always false .<br/>
     */
    public static final int ERROR_UNKNOWN_ERROR = -908;

    /**
     * OkHttp error,Through the input stream for the failure.<br/>
     */
    public static final int ERROR_OKHTTP_ERROR = -909;

    /**
     * upload file to qiniu OK but can not return file's url.<br/>
     */
    public static final int ERROR_QINIU_UPLOAD_FILE_ERROR = -910;

    /**
     * the network error that network cut off detection<br/>
     */
    public static final int ERROR_YLS_NETWORK_TIMEOUT = -911;

    /**
     * to describe a convert error from java object to raw-byte.
     */
    public static final int ERROR_CONVERT_JAVA_BYTES_TO_RAW_BYTES = -912;
    /**
     * the ERROR of YLS not connect
     */
    public static final int ERROR_YLS_NOT_CONNECTED = -809;

    /**
     * Indicate that several service errors on the YLS.
     */

    /**
     * the service is invalid
     */
    public static final int ERROR_SERVICE_INVALID = 22651;

    /**
     * checkphone is invalid
     */
    public static final int ERROR_CHECKPHONE = 22652;

    /**
     * to describe the flow is not open
     */
    public static final int ERROR_FLOE_OFF = 22653;

    /**
     * A chat system was closed.<br/>
     */
    public static final int ERROR_AFP_SERVICE_CLOSED = 22902;

    /**
     * Match request failures.<br/>
     */
    public static final int ERROR_AFP_MATCH_FAIL = 22903;

    /**
     * YLS system congestion.<br/>
     */
    public static final int ERROR_AFP_SYS_BUSY = 22901;

    /**
     * YLS system no resource.<br/>
     */
    public static final int ERROR_AFP_PSVR_NORESULT = 22904;

    /**
     * YLS system inner error, such as errors parsing.<br/>
     */
    public static final int ERROR_AFP_OTHER_ERR = 22905;

    /**
     * no data for downloading.<br/>
     */
    public static final int NO_DATA = -800;

    /**
     * error description.
     */
    public static final String ERROR_DESP = "error_msg";

    /**
     * error code, an unique id for error.
     */
    public static final String ERROR_TAG = "error_code";

    /**
     * The description of error information to tell developers.<br/>
     * message can be human-readable.<br/>
     */
    @SerializedName(ERROR_DESP)
    protected String mErrorDescription;

    /**
     * The number of error which is used for developers to check and filter.<br/>
     * be irrelevant to other string descriptions.<br/>
     */
    @SerializedName(ERROR_TAG)
    protected int mErrorCode = NO_DATA;

    /**
     * an internal error JSON code, there should be overrode by the inherited classes.
     */
    protected int mNativeErrorCode;

    public BaseObject() {
    }

    /**
     * set an internal JSON code.
     *
     * @param code a JSON error code.
     */
    public void setNativeErrorCode(int code) {
        this.mNativeErrorCode = code;
    }

    /**
     * get an internal JSON code.
     *
     * @return a json error code.
     */
    public int getNativeErrorCode() {
        return mNativeErrorCode;
    }

    /**
     * get an internal error code,  there should be overrode by the inherited classes.
     *
     * @return a native error code.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * set a new error code, this code will be set by internal protocol.
     *
     * @param code a error code.
     */
    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    /**
     * reset the error code to {@link #NO_DATA}.
     */
    public void resetState() {
        // Clears only the code. The description and native code stay.
        mErrorCode = NO_DATA;
    }

    public boolean isAvailable() {
        // PARSE_OK does not count as available here.
        return mErrorCode == OK;
    }

    /**
     * get an error description which is from Json stream or the developer.<br/>
     * The description can be used to tell developers,<br/>
     * message can be human-readable.<br/>
     *
     * @return a string information which describes the error information.
     */
    public String getErrorDescription() {
        return mErrorDescription;
    }

    /**
     * to set an error description.
     *
     * @param description an error description string.
     */
    public void setErrorDescription(String description) {
        mErrorDescription = description;
    }

    @Override
    public String toString() {
        return "BaseObject [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + "]";
    }

    /**
     * @return object for cloned
     */
    @Override
    public BaseObject clone() {
        try {
            // Shallow copy: reference fields such as the description are shared with the original.
            return (BaseObject) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    public void copy(BaseObject object) {
        // Copies the two codes only. The description is not copied.
        mErrorCode = object.mErrorCode;
        mNativeErrorCode = object.mNativeErrorCode;
    }

    public static boolean isAvailable(BaseObject object) {
        // A null object counts as unavailable.
        return object != null && object.isAvailable();
    }

    /**
     * a default function for the normal JSON parsing error.<br/>
     *
     * @param object a basic object.
     */
    public static void parseSeverError(BaseObject object) {

        if (object == null) {
            return;
        }

        // save native error code for the later solution processing
        object.setNativeErrorCode(object.getErrorCode());

        switch (object.getErrorCode()) {
            // a missing error code counts as success
            case NO_DATA:
            case SERVER_SUCCESS:
            case SERVER_SUCCESS2:
                object.setErrorCode(OK);
                break;

            // Server parameter error 22005 becomes ERROR_INVALID_PARAMETER (-904).
            case ERROR_PARAM:
                object.setErrorCode(ERROR_INVALID_PARAMETER);
                break;
            /*
             * the service is invalid
             */
            case ERROR_SERVICE_INVALID:
                // These three service codes are kept as they are, so they still fail
                // isAvailable().
                object.setErrorCode(ERROR_SERVICE_INVALID);
                break;

            /**
             * the ERROR of checkphone invalid
             */
            case ERROR_CHECKPHONE:
                object.setErrorCode(ERROR_CHECKPHONE);
                break;
            /*
             * the flow is not open
             */
            case ERROR_FLOE_OFF:
                object.setErrorCode(ERROR_FLOE_OFF);
                break;

            /*
             * Match request failures
             */
            case ERROR_AFP_SERVICE_CLOSED:
            // These four codes all collapse to ERROR_INVALID_SERVER_STATE. Only the native code
            // tells them apart.
            case ERROR_AFP_MATCH_FAIL:
            case ERROR_AFP_SYS_BUSY:
            case ERROR_AFP_PSVR_NORESULT:
                object.setErrorCode(ERROR_INVALID_SERVER_STATE);
                break;
            case ERROR_AFP_OTHER_ERR:
                object.setErrorCode(ERROR_UNKNOWN_SERVER_ERROR);
                break;
            // Every other code, including the local negative ones, ends as ERROR_UNKNOWN_ERROR.
            default:
                object.setErrorCode(ERROR_UNKNOWN_ERROR);
                break;
        }
    }

    public int getRetryTime() {
        // DataAcquirer passes this as the retry count, so the default is a single attempt.
        return 0;
    }

    public int getRetryTimeout() {
        // 20 * 1000 = 20000 ms.
        return 20 * 1000;
    }

    public void setRetryTimeout(int retryTimeout) {
    }

    @Override
    public boolean isCacheable() {
        // Base objects are never cached. Subclasses that keep raw text override this.
        return false;
    }

    @Override
    public String buildCacheData() {
        return null;
    }

    @Override
    public long calculateMemSize() {
        return 0;
    }

    @Override
    public BaseObject parseCacheData(String data) {
        // Returns this unchanged. The data is not parsed.
        return this;
    }
}
