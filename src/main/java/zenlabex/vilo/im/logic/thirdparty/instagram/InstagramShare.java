/*
 * Shares a video or image file to the Instagram app through an ACTION_SEND intent aimed at its
 * package, and records Instagram as the sharing channel. It first checks that the app is
 * installed, using the current activity's PackageManager. Its single instance lives in a holder
 * class.
 */
package zenlabex.vilo.im.logic.thirdparty.instagram;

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

import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.ToastManager;

public class InstagramShare {

    /**
     * Returns the singleton <code>InstagramShare</code> instance.
     */
    public static InstagramShare getInstance() {
        // The instance is created when InstagramShareHolder is first loaded, which the JVM does
        // once, so the first call initialises it without locking.
        return InstagramShareHolder.INSTANCE;
    }

    public void share(final InstagramShareData data) {
        if (CaldaRenUtil.isValid(data)) {

            // If the app is missing, or there is no current activity to check from, a long toast
            // is shown and nothing is shared.
            if (!isInstalled()) {
                ToastManager.showLongToast(ZenlabexApp.getAppContext(), ZenlabexApp.getAppContext().getString(R.string.Not_Installed_Instagram));
                return;
            }

            if (CaldaRenUtil.isValid((Object) data.videoPath)) {
				final Activity context = ActivityHolder.currentActivity();

                if (context != null) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, ShareHelper.toShareUri(context, new File(data.videoPath)));
				    shareIntent.setPackage("com.instagram.android");
					// setFlags replaces earlier flags, leaving only the read-URI grant so
					// Instagram can open the shared URI.
					shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(shareIntent);
                    SharingChannel.saveSharingChannel("Instagram");
                }
            } else if (CaldaRenUtil.isValid((Object) data.imagePath)) {
				final Activity context = ActivityHolder.currentActivity();

                if (context != null) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);

					Uri uri = ShareHelper.toShareUri(context, new File(data.imagePath));

                    // This grant is overwritten by the setFlags below, which sets the same single
                    // flag.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

				    shareIntent.setPackage("com.instagram.android");
					shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    context.startActivity(shareIntent);
                    // The channel is recorded only when an activity was available and
                    // startActivity returned.
                    SharingChannel.saveSharingChannel("Instagram");
                }
            }

        }
    }

    public boolean isInstalled() {
        final Activity context = ActivityHolder.currentActivity();
        // With no current activity there is no PackageManager to ask, so this reports false.
        if (null != context) {
            try {
                context.getPackageManager().getPackageInfo(
                        "com.instagram.android", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        return false;
    }
}
