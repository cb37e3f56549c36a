package re.vilo.framework.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile network the phone is on.
 */
public class CarrierUtils {

    /**
     * Mobile country code of the current network, e.g. "460"; "" when not on a mobile network.
     */
    public static String getMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        // The operator string is the MCC followed by the MNC, e.g. "46000". A string shorter than
        // 3 characters means no usable network.
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }
}
