/*
 * Shares a video or image file to the Twitter app with an ACTION_SEND intent. share builds the
 * intent, then launchIntent pins it to a Twitter activity found by the PackageManager, or else to
 * the Twitter package. launchIntent then starts the intent and records Twitter as the sharing
 * channel. The app must be installed before anything is built, and the single instance comes from
 * a holder class.
 */
package zenlabex.vilo.im.logic.thirdparty.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.File;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.ZenlabexApp;

import zenlabex.vilo.im.ui.share.helper.ShareHelper;

import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.ToastManager;

public class TwitterShare {

    public static final String LOG_TAG = "a";

    public static TwitterShare getInstance() {
        return TwitterShareHolder.INSTANCE;
    }

    public void share(final TwitterShareData data) {
        if (CaldaRenUtil.isValid(data)) {

            // isInstalled is false both when the package is missing and when there is no current
            // activity, so either case shows the toast and returns.
            if (!isInstalled()) {
                ToastManager.showLongToast(ZenlabexApp.getAppContext(), ZenlabexApp.getAppContext().getString(R.string.Not_Installed_Instagram));
                return;
            }

            // Video wins when its path is valid; the image branch also adds data.text as
            // EXTRA_TEXT, which the video branch leaves out.
            if (CaldaRenUtil.isValid((Object) data.videoPath)) {
                Activity context = ActivityHolder.currentActivity();

                if (context != null) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, ShareHelper.toShareUri(context, new File(data.videoPath)));
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // launchIntent records the channel, so with no current activity nothing is
                    // launched or saved.
                    launchIntent(context, shareIntent);
                }

            } else if (CaldaRenUtil.isValid((Object) data.imagePath)) {

                Activity context = ActivityHolder.currentActivity();

                if (context != null) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                    shareIntent.putExtra(Intent.EXTRA_TEXT, data.text);

                    Uri uri = ShareHelper.toShareUri(context, new File(data.imagePath));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    launchIntent(context, shareIntent);
                }
            }

        }
    }

    // Targets the Twitter activity directly if one resolves, otherwise falls back to the Twitter package.
    private void launchIntent(Activity activityOrFragment, final Intent shareIntent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are
        // those an implicit startActivity could launch.
        final List<ResolveInfo> matches = activityOrFragment.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean resolved = false;
        for (final ResolveInfo info : matches) {
            // This is a prefix match, so any package name starting with com.twitter.android
            // qualifies, and the first such entry in the list is used.
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                // The explicit component is launched directly and keeps the flags set earlier in
                // share.
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            activityOrFragment.startActivity(shareIntent);
        } else {
            // With no match, setPackage limits resolution to Twitter, and setFlags replaces
            // earlier flags with only the read-URI grant.
            shareIntent.setPackage("com.twitter.android");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activityOrFragment.startActivity(shareIntent);
        }

        // The channel is saved after either launch path returns; if startActivity throws, this
        // line is not reached.
        SharingChannel.saveSharingChannel("Twitter");
    }

    public boolean isInstalled() {
        final Activity context = ActivityHolder.currentActivity();
        if (null != context) {
            try {
                context.getPackageManager().getPackageInfo(
                        "com.twitter.android", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        return false;
    }


}
