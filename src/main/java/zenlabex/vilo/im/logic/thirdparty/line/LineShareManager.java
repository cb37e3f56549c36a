/*
 * Singleton that checks whether the package in LINE_PACKAGE_NAME is installed and builds
 * ACTION_SEND intents to hand it a video or image file. share handles only the not-installed case,
 * showing a toast, finishing the registered LineActivity and posting a DefaultItem event.
 * sendToLine builds the intent using the current foreground activity, and launchLineIntent prefers
 * the app's chat-selection screen when it resolves one. Each launch is recorded through
 * SharingChannel as "Line".
 */
package zenlabex.vilo.im.logic.thirdparty.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import caldaren.vilo.im.core.config.ConfigHolder;
import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.core.list.item.DefaultItem;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.io.File;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.utils.ToastManager;

public class LineShareManager {

    private static final String logTag = "a";
    private static LineShareManager instance;

    /**
     * Captured once, when the singleton is first created, and used for the install check and
     * toasts.
     */
    private Context context;
    /**
     * Set by LineActivity.onCreate. handleBack finishes it only when it is a LineActivity, then
     * clears it.
     */
    private Activity activity = null;

    public LineShareManager() {
        context = ConfigHolder.getContext();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized LineShareManager getInstance() {
        if (instance == null) {
            instance = new LineShareManager();
        }

        return instance;
    }

    /**
     * Results passed on by LineActivity are ignored because the body is empty.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * The DefaultItem event is posted even when no LineActivity is registered.
     */
    private void handleBack() {
        Logger.catchVerbose(logTag, "onBack,  lineActivity:" + activity);
        if (activity != null && activity instanceof LineActivity) {
            activity.finish();

            activity = null;
        }

        EventBus.post(new DefaultItem());
    }


    public void share(LineShareData data) {
        if (!isLineInstalled()) {
            Logger.catchVerbose(logTag, "line not support");
            ToastManager.showShortToastRes(context, R.string.Not_Installed_QQ);
            handleBack();

            return;
        }

        // The result is not used; nothing is sent to Line from here.
        CaldaRenUtil.isValid((Object) data.videoPath);
    }

    public void sendToLine(LineShareData data) {
        if (!CaldaRenUtil.isValid(data)) {
            return;
        }

        if (!isLineInstalled()) {
            ToastManager.showLongToast(ZenlabexApp.getInstance(), ZenlabexApp.getInstance().getString(R.string.Not_Installed_Facebook));
            return;
        }

        // Video takes priority, so when both paths are valid only the video is sent. When neither
        // is valid nothing happens.
        if (CaldaRenUtil.isValid((Object) data.videoPath)) {

            // Uses the foreground activity from ActivityHolder rather than the registered one.
            // Without a foreground activity nothing is sent.
            Activity activity = ActivityHolder.currentActivity();
            if (activity == null) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            File file = new File(data.videoPath);
            // ShareHelper.toShareUri turns the local file into a Uri that the receiving app reads
            // under the read-permission grant.
            intent.putExtra(Intent.EXTRA_STREAM, ShareHelper.toShareUri(activity, file));
            intent.setPackage(LineShareData.LINE_PACKAGE_NAME);
            // setFlags replaces every earlier flag, leaving only the read grant.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            launchLineIntent(activity, intent);
        } else if (CaldaRenUtil.isValid((Object) data.imagePath)) {

            Activity activity = ActivityHolder.currentActivity();
            if (activity == null) {
                return;
            }
            // This intent carries no package yet, so the query in launchLineIntent sees every
            // image handler. The fallback there limits it to the app's package.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
            File file = new File(data.imagePath);
            Uri imageUri = ShareHelper.toShareUri(activity, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);

            launchLineIntent(activity, intent);
        }
    }

    private void launchLineIntent(Activity act, Intent intent) {
        boolean chatFound = false;
        // Searches the handlers for the app's select-chat activity. The first match makes the
        // intent explicit, so that screen opens directly.
        List<ResolveInfo> resInfoList = act.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith(LineShareData.LINE_PACKAGE_NAME) && resolveInfo.activityInfo.name
                    .endsWith(".activity.selectchat.SelectChatActivity")) {
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                chatFound = true;

                break;
            }
        }

        if (chatFound) {
            act.startActivity(intent);
        } else {
            // With no chat screen found, the package alone picks the target. setFlags again resets
            // the flags to the read grant only.
            intent.setPackage(LineShareData.LINE_PACKAGE_NAME);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.startActivity(intent);
        }

        // Recorded after the activity starts, whichever branch launched it.
        SharingChannel.saveSharingChannel("Line");
    }

    public boolean isLineInstalled() {
        // Starts true and becomes false only when the package manager throws NameNotFoundException
        // for the package.
        boolean installed = true;

        try {
            context.getPackageManager().getPackageInfo(LineShareData.LINE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

}
