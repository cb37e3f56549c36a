package re.vilo.framework.network.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.vilo.framework.utils.StringUtils;

/**
 * To parse a JSON message and as a basic of the JSON object.<br/>
 *
 */
public class BaseJsonObject extends BaseObject {

    /**
     * Transient, so it is never serialized. It is weak, so the raw text can be collected any time
     * after parsing; then getJSON() returns null and the object stops being cacheable.
     */
    private transient WeakReference<String> mJsonReference;

    /**
     * get the parsed JSON stream.
     *
     * @return A weak reference of a parsed json stream.
     */
    public WeakReference<String> getmJsonReference() {
        return mJsonReference;
    }

    /**
     * set the json refer-stream.
     *
     * @param mJsonBuf json reference stream.
     */
    public void setmJsonReference(WeakReference<String> mJsonBuf) {
        this.mJsonReference = mJsonBuf;
    }

    /**
     * get a JSON object from the weak reference.
     *
     * @return <b><i>String</i></b> JSON object from the weak reference.
     */
    public String getJSON() {
        return mJsonReference != null ? mJsonReference.get() : null;
    }

    /**
     * parse a JSON.<br/>
     * Firstly try to parse the input stream with the {@link JSONObject},
     * if it fails, then try a {@link JSONArray} parsing.<br/>
     *
     * @param in json input stream.
     */
    public final void parse(String in) {
        // Empty input is rejected without trying either form.
        if (StringUtils.isEmpty(in)) {
            setErrorCode(ERROR_INVALID_DATA_FORMAT);
            return;
        }
        try {
            // Object form is tried first. Array text throws here and falls through to the array
            // attempt.
            JSONObject object = new JSONObject(in);
            // Kept only once the text has parsed as an object.
            mJsonReference = new WeakReference<String>(in);
            // Without an error_code field, the code left from before stays. On a fresh object that
            // is NO_DATA, which parseSeverError maps to OK.
            if (object.has(ERROR_TAG)) {
                setErrorCode(object.optInt(ERROR_TAG));
            }

            if (object.has(ERROR_DESP)) {
                setErrorDescription(object.optString(ERROR_DESP));
            }

            // Runs before the subclass hook, so the hook already sees the mapped code.
            parseSeverError(this);

            // A JSONException thrown inside the subclass hook is caught below too. The text is
            // then retried as an array, and the object ends with ERROR_INVALID_DATA_FORMAT.
            parse(object);
            return;
        } catch (JSONException e) {
            // not a JSON object, try an array below
        }

        try {
            JSONArray arrays = new JSONArray(in);
            mJsonReference = new WeakReference<String>(in);
            // Arrays carry no error fields, so the code already held on the object is the one
            // mapped.
            parseSeverError(this);
            parse(arrays);
            return;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Reached only when the text is neither a JSON object nor a JSON array.
        setErrorCode(ERROR_INVALID_DATA_FORMAT);
        return;
    }

    /**
     * to parse a json object from server side.
     *
     * @param json json object from native side.
     */
    protected void parse(JSONObject json) {
    }

    /**
     * to parse the json array according a json object.
     *
     * @param json json object from native side.
     */
    public JSONArray parseList(JSONObject json) {
        return null;
    }

    /**
     * to parse the json array from a native side.
     *
     * @param json json array from a native side.
     */
    protected void parse(JSONArray json) {
    }

    /**
     * to check whether the json stream in the object can be cached.
     *
     * @return True for being can be cached, or else returns a false.
     */
    @Override
    public boolean isCacheable() {
        // Needs the OK code and the raw text still being referenced.
        return isAvailable() && !StringUtils.isEmpty(getJSON());
    }

    /**
     * create a <i>cache data</i> from basic json object.<br/>
     * this will provide the cache operation.<br/>
     *
     * @return A JSON string.
     */
    @Override
    public String buildCacheData() {
        return getJSON();
    }

    /**
     * parsing a JSON stream.<br/>
     * Override a <i>parseCacheData</i> to generate a basic JSON object.
     * this will provide the cache operation.<br/>
     *
     * @return An object of JSON object.
     */
    @Override
    public BaseObject parseCacheData(String data) {
        // Re-parses the cached text into this same instance, including error-code mapping.
        parse(data);
        return this;
    }
}
