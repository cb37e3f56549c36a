/*
 * Keeps one sharing-channel JSON string in SharedPrefs under "sharing_channel" and tells the
 * current ShareListener when it is saved or cleared. A null listener skips the notice but not the
 * storage step.
 */
package caldaren.vilo.im.core.config;

import caldaren.vilo.im.util.CaldaRenUtil;

public class SharingChannel {
    public static void saveSharingChannel(String json) {
        SharedPrefs.putString("sharing_channel", json);
        ShareListener listener = ConfigHolder.getConfig().shareListener;
        if (listener != null) {
            listener.onShareChannelSet(json);
        }
    }

    public static void restoreSharingChannel() {
        String json = SharedPrefs.getString("sharing_channel");
        if (CaldaRenUtil.isValid(json)) {
            ShareListener listener = ConfigHolder.getConfig().shareListener;
            if (listener != null) {
                listener.onShareChannelCleared(json);
            }
            // Erased only after the listener has seen the old JSON, and only when the stored value
            // passed isValid.
            SharedPrefs.putString("sharing_channel", "");
        }
    }
}
