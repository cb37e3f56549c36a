/*
 * Shares a video or image file to the Facebook app through an ACTION_SEND intent aimed at its
 * package, after checking that the app is installed. It then records Facebook as the sharing
 * channel. A lazily created singleton also keeps the hosting FacebookActivity, which sets itself
 * here, so that a non-OK activity result can finish it.
 */
package zenlabex.vilo.im.logic.thirdparty.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.File;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.ZenlabexApp;

import zenlabex.vilo.im.ui.share.helper.ShareHelper;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.ToastManager;

public class FacebookShare {

    public static final String LOG_TAG = "a";

    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * share one instance.
     */
    private static FacebookShare INSTANCE;

    /**
     * It is private, and this class only ever assigns it null, through clearPendingData.
     */
    private static FacebookShareData pendingData;

    /**
     * Holds the hosting FacebookActivity or null; only closeActivity uses it, because share
     * launches from ActivityHolder's current activity.
     */
    private Activity activity;

    public static synchronized FacebookShare getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FacebookShare();
        }
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void closeActivity() {
        Logger.catchVerbose(LOG_TAG, "onBack,  faceBookActivity:" + activity);
        // Only a FacebookActivity is finished; any other registered activity is left open and
        // still referenced.
        if (null != activity && activity instanceof FacebookActivity) {
            activity.finish();
            activity = null;
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.catchVerbose(LOG_TAG, "onActivityResult,  requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        // Any result other than RESULT_OK (-1), such as RESULT_CANCELED (0), closes the host
        // activity; an OK result leaves it open.
        if (resultCode != Activity.RESULT_OK) {
            closeActivity();
        }
    }

    public void clearPendingData() {
        pendingData = null;
    }

    public boolean isInstalled() {
        // A current activity is needed for its PackageManager; with none, this reports that the
        // app is not installed.
        final Activity context = ActivityHolder.currentActivity();
        if (null != context) {
            try {
                context.getPackageManager().getPackageInfo(
                        "com.facebook.katana", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        return false;
    }

    public void share(final FacebookShareData data) {
        if (CaldaRenUtil.isValid(data)) {

            // If the app is missing, or there is no current activity to check from, a long toast
            // is shown and no intent is built.
            if (!isInstalled()) {
                ToastManager.showLongToast(ZenlabexApp.getAppContext(), ZenlabexApp.getAppContext().getString(R.string.Not_Installed_Facebook));
                return;
            }

            // A valid video path wins; the image branch runs only when the video path is rejected.
            if (CaldaRenUtil.isValid((Object) data.videoPath)) {
                Activity context = ActivityHolder.currentActivity();

                if (context != null) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, ShareHelper.toShareUri(context, new File(data.videoPath)));

                    shareIntent.setPackage("com.facebook.katana");
                    // setFlags replaces all flags, so the intent carries only the read-URI grant
                    // for the stream.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(shareIntent);
                    SharingChannel.saveSharingChannel("Facebook");
                }

            } else if (CaldaRenUtil.isValid((Object) data.imagePath)) {

                Activity context = ActivityHolder.currentActivity();

                if (context != null) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Only the image branch sends the subject; neither branch sends the text
                    // field.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, data.subject);

                    Uri uri = ShareHelper.toShareUri(context, new File(data.imagePath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    shareIntent.setPackage("com.facebook.katana");
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(shareIntent);
                    // The channel is saved only after startActivity returns; with no current
                    // activity, nothing is launched or saved.
                    SharingChannel.saveSharingChannel("Facebook");
                }
            }
        }
    }
}
