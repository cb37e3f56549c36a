/*
 * Singleton that sends a video or image file to the "com.facebook.orca" package with an
 * ACTION_SEND intent started from the registered MessengerActivity. It then finishes that
 * activity. Each path through share ends in goBack: missing data or host, the app not installed,
 * or the intent started. handleActivityResult also logs and calls goBack.
 */
package zenlabex.vilo.im.logic.thirdparty.messenger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.File;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.ToastManager;

public class MessengerShareManager {

    private static final String logTag = "a";
    private static MessengerShareManager instance;

    /**
     * The registered host. goBack finishes it only when it is a MessengerActivity and then clears
     * it, so a second goBack does nothing.
     */
    private Activity activity = null;

    public MessengerShareManager() {
    }

    public static synchronized MessengerShareManager getInstance() {
        if (instance == null) {
            instance = new MessengerShareManager();
        }

        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // isOK is only logged and does not change what happens next.
        boolean isOK = (resultCode == Activity.RESULT_OK);
        Logger.catchVerbose(logTag, "onActivityResult,  requestCode:" + requestCode + ", resultCode:" + resultCode + "isOK:" + isOK + ", data:" + data);

        // 最终调用goBack()
        goBack();
    }

    public void goBack() {
        Logger.catchVerbose(logTag, "onBack,  messengerActivity:" + activity);
        if (activity != null && activity instanceof MessengerActivity) {
            activity.finish();
            activity = null;
        }
    }

    public void share(MessengerShareData data) {
        // Without a registered host there is no activity to start the intent from.
        if (data == null || activity == null) {
            goBack();
            return;
        }

        if (!isMessengerInstalled()) {
            ToastManager.showShortToastRes(ConfigHolder.getContext(), R.string.Not_Installed_Messager);
            goBack();
            return;
        }

        if (activity != null) {
            // Video wins over image. If neither path is valid no intent is started, but goBack
            // still runs.
            if (CaldaRenUtil.isValid((Object) data.videoPath)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                File file = new File(data.videoPath);
                intent.putExtra(Intent.EXTRA_STREAM, ShareHelper.toShareUri(activity, file));
                intent.setPackage("com.facebook.orca");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                SharingChannel.saveSharingChannel("Messenger");
            } else if (CaldaRenUtil.isValid((Object) data.imagePath)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
                File file = new File(data.imagePath);
                Uri imageUri = ShareHelper.toShareUri(activity, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setPackage("com.facebook.orca");
                // setFlags replaces all flags, keeping only the read grant that addFlags had
                // already set.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Finishing the host in goBack right after this does not cancel the activity that
                // was just started.
                activity.startActivity(intent);
                SharingChannel.saveSharingChannel("Messenger");
            }
        }

        // 最终调用goBack()
        goBack();
    }

    /**
     * Checks against the foreground activity, not the registered host. With no foreground activity
     * it reports the app as missing.
     */
    public boolean isMessengerInstalled() {
        boolean ret = true;
        Activity activity = ActivityHolder.currentActivity();
        if (activity != null) {
            try {
                activity.getPackageManager().getPackageInfo("com.facebook.orca", 0);
            } catch (PackageManager.NameNotFoundException e) {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

}
