/*
 * Classifies the device's connectivity using ConnectivityManager and TelephonyManager, fetched
 * from the application instance on every call. isNetworkAvailable returns true at once for
 * connected Wi-Fi. Otherwise it scans every interface and then also needs getActiveNetworkType to
 * be non-zero. isUsableNetwork and isMobileOnlyConnected build on it and on isWifiConnected. Two
 * numeric scales exist: getActiveNetworkType gives 0 for none, 2 for Wi-Fi, or the 1/3/4 mobile
 * codes, while getNetworkGeneration gives 0 for unknown, 1 for Wi-Fi and 2, 3 or 4 for 2G, 3G and
 * 4G.
 */
package re.vilo.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

/**
 * Helpers for all network stuffs.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkHelpers";

    /**
     * 判断网络是否可用
     *
     * @return true:可用，false:不可用
     */
    public static boolean isUsableNetwork() {
        // With availability already true, negating isMobileOnlyConnected leaves just
        // isWifiConnected, if state does not change between calls. So a mobile-only link counts as
        // unusable.
        if (isNetworkAvailable()) {
            return !isMobileOnlyConnected();
        }
        return false;
    }

    /**
     * 判断手机是否有可用的网络连接
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable() {

        // Connected Wi-Fi skips both the interface scan and the active-type check below.
        if (isWifiConnected()) {
            return true;
        }

        boolean isNetworkAvailable = false;

        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) BaseApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mConnectivityManager == null) {
                Logger.catchDebug(TAG, "+++couldn't get connectivity manager");
            } else {

                NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
                isNetworkAvailable = false;

                if (mNetworkInfo != null) {
                    for (int i = 0; i < mNetworkInfo.length; i++) {
                        // An interface passes if it is connected, connecting, or merely reports
                        // isAvailable(), so the scan can succeed with no live link. The
                        // active-type check below narrows that down.
                        if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED ||
                                mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTING ||
                                mNetworkInfo[i].isAvailable()) {
                            isNetworkAvailable = true;
                            break;
                        }
                    }
                }

            }
        } catch (Throwable t) {
            // Any throwable from the service lookup or the scan is printed and leaves the flag
            // false.
            ThrowableExtension.printStackTrace(t);
        }
        if (isNetworkAvailable) {
            // getActiveNetworkType is 0 when there is no active network or its type name is
            // neither mobile nor wifi. Any active mobile network gives at least 1, so it passes.
            if (getActiveNetworkType() == 0) {
                Logger.catchDebug(TAG, "+++network is not available");
                isNetworkAvailable = false;
            }
        }

        return isNetworkAvailable;
    }

    /**
     * 当前网络是否是移动网络
     *
     * @return true:移动网络，false:非移动网络
     */
    public static boolean isMobileOnlyConnected() {
        return isNetworkAvailable() && !isWifiConnected();
    }

    public static boolean isWifiConnected() {
        // A null manager, an exception, or missing Wi-Fi info all give false.
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo wi = null;
        try {
            wi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception x) {
            ThrowableExtension.printStackTrace(x);
            return false;
        }
        if (wi == null) {
            return false;
        } else {
            return wi.isConnected();
        }
    }

    public static int getActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return 0;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            String typeName = ni.getTypeName();
            int type = 0;
            // Type names are compared ignoring case. Mobile gives 1, 3 or 4 through
            // getMobileNetworkGeneration, Wi-Fi gives 2, and any other type name gives 0.
            if ("mobile".equalsIgnoreCase(typeName)) {
                type = getMobileNetworkGeneration();
            } else if ("wifi".equalsIgnoreCase(typeName)) {
                type = 2;
            }
            return type;
        } else {
            return 0;
        }
    }

    public static int getMobileNetworkGeneration() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        int discretized;
        // Sorts the raw telephony network code into three buckets: 4 for the first group, 3 for
        // the second, and 1 for 0 or any unlisted code. For example, 13 gives 4, 2 gives 3, and 20
        // gives 1.
        switch (tm.getNetworkType()) {
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
                discretized = 4;
                break;

            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                discretized = 3;
                break;

            case 0:
            default:
                discretized = 1;
                break;
        }
        return discretized;
    }

    /**
     * On this scale Wi-Fi is 1, while getActiveNetworkType reports it as 2. The active network
     * must be connected, otherwise the result is 0.
     */
    public static int getNetworkGeneration() {
        int ntype = 0;
        String tname = "";
        ConnectivityManager connectivitymanager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isConnected()) {
            if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                tname = "WIFI";
                ntype = 1;
            } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subName = networkinfo.getSubtypeName();
                tname = subName;
                Log.e(TAG, "Network getSubtypeName : " + subName);
                // Subtypes are grouped by named TelephonyManager constants into 2G (2), 3G (3) and
                // LTE as 4G (4).
                switch (networkinfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        tname = "2G";
                        ntype = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        tname = "3G";
                        ntype = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        tname = "4G";
                        ntype = 4;
                        break;
                    default:
                        // Subtypes not listed fall back to their name. TD-SCDMA, WCDMA or
                        // CDMA2000, in any case, count as 3G. Anything else gives 0 while tname
                        // keeps the subtype name.
                        if (subName.equalsIgnoreCase("TD-SCDMA")
                                || subName.equalsIgnoreCase("WCDMA")
                                || subName.equalsIgnoreCase("CDMA2000")) {
                            tname = "3G";
                            ntype = 3;
                        } else {
                            ntype = 0;
                        }
                        break;
                }
                Logger.catchError(TAG, "Network getSubtype : " + Integer.valueOf(networkinfo.getSubtype()).toString());
            } else {
                // A connected network that is neither Wi-Fi nor mobile is reported as 0.
                tname = "";
                ntype = 0;
            }

        } else {
            tname = "";
            ntype = 0;
        }
        // The name and code are logged at error level on every call, whatever the outcome.
        Logger.catchError(TAG, "Network Type : " + tname + " type: " + ntype);
        return ntype;
    }
}
