/*
 * Short-lived activity that hosts a single QQ login or share request and passes its SDK result to
 * the QQLoginManager singleton. On a fresh start it picks one action from the launching intent's
 * extras: video first, then picture, then web page, and otherwise a plain login with any pending
 * share cleared. It registers itself with the manager in onCreate and onStart and unregisters in
 * onDestroy, so finishQQActivity can close it when a listener reports an outcome. A marker saved
 * in onSaveInstanceState keeps a recreated instance from starting the request again.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import zenlabex.vilo.im.R;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.core.config.ConfigHolder;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseFragmentActivity;
import re.vilo.framework.utils.BitmapUtil;

public class QQActivity extends BaseFragmentActivity {

    /**
     * Inverted into ShareParams.toQzone, so false sends to Qzone; false is also the default when
     * the extra is absent.
     */
    private boolean isSendToFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq);
        QQLoginManager.getInstance().setActivity(this);
        // The marker comes from onSaveInstanceState; when it is set, the request is already under
        // way, so onCreate only re-registers and waits for onActivityResult.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(QQLoginManager.QQ_EXTRA_IS_PROCESSING)
                && savedInstanceState.getBoolean(QQLoginManager.QQ_EXTRA_IS_PROCESSING, false)) {
            return;
        } else {
            // new start
            Intent intent = getIntent();
            // The order of these checks sets precedence: an intent with both a video URL and a
            // picture path is shared as a video, and the picture goes along as its image.
            if (intent.hasExtra(QQLoginManager.QQ_EXTRA_VIDEO_URL)) {
                videoUrl = intent.getStringExtra(QQLoginManager.QQ_EXTRA_VIDEO_URL);
                picPath = intent.getStringExtra(QQLoginManager.QQ_EXTRA_PIC_PATH);
                shareTitle = intent.getStringExtra(QQLoginManager.QQ_EXTRA_SHARE_TITLE);
                isSendToFriend = intent.getBooleanExtra(QQLoginManager.QQ_EXTRA_IS_SEND_TO_FRIEND, false);
                shareVideo();
            } else if (intent.hasExtra(QQLoginManager.QQ_EXTRA_PIC_PATH)) {
                picPath = intent.getStringExtra(QQLoginManager.QQ_EXTRA_PIC_PATH);
                shareTitle = intent.getStringExtra(QQLoginManager.QQ_EXTRA_SHARE_TITLE);
                isSendToFriend = intent.getBooleanExtra(QQLoginManager.QQ_EXTRA_IS_SEND_TO_FRIEND, false);
                sharePicture();
            } else if (intent.hasExtra(QQLoginManager.QQ_EXTRA_WEB_URL)) {
                webUrl = intent.getStringExtra(QQLoginManager.QQ_EXTRA_WEB_URL);
                shareTitle = intent.getStringExtra(QQLoginManager.QQ_EXTRA_SHARE_TITLE);
                isSendToFriend = intent.getBooleanExtra(QQLoginManager.QQ_EXTRA_IS_SEND_TO_FRIEND, false);
                shareWebPage();
            } else {
                // Without share extras the activity only logs in; clearing pendingShare stops
                // handleUserInfo from replaying an older share afterwards.
                QQLoginManager.getInstance().clearPendingShare();
                QQLoginManager.getInstance().login();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the manager's reference each time the activity starts again.
        QQLoginManager.getInstance().setActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference so finishQQActivity no longer targets a destroyed activity.
        QQLoginManager.getInstance().setActivity(null);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null) {
                // Any saved state is marked as mid-request; onCreate checks this marker.
                savedInstanceState.putBoolean(
                        QQLoginManager.QQ_EXTRA_IS_PROCESSING, true);
            }
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK reports login and share results through this activity's result, so they must be
        // forwarded for the listeners to run.
        QQLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    private String picPath;
    private String videoUrl;
    private String shareTitle;

    private void shareVideo() {
        ShareParams params = new ShareParams();
        params.title = shareTitle;
        params.summary = "";
        params.videoUrl = videoUrl;
        params.picPath = picPath;
        params.toQzone = !isSendToFriend;
        QQLoginManager.getInstance().share(params);
    }

    private String iconPath;

    private void sharePicture() {
        ShareParams params = new ShareParams();
        params.title = shareTitle;
        params.summary = "";
        params.picPath = picPath;
        params.imageUrl = iconPath;
        params.toQzone = !isSendToFriend;
        QQLoginManager.getInstance().share(params);
    }

    private String webUrl;

    private void shareWebPage() {
        // The launcher icon is written to this cache file so the web share has a local image to
        // pass as imageUrl.
        iconPath = AppDirectoryHelper.getImagesCachePath() + "/temp_qq.jpg";
        int resId = getAppIconResId();
        // getAppIconResId returns -1 when the package lookup fails; in that case only an error is
        // logged and nothing is shared.
        if (resId > 0) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), resId);
            BitmapUtil.saveToFile(icon, iconPath);

            ShareParams params = new ShareParams();
            params.title = shareTitle;
            params.summary = "";
            params.webUrl = webUrl;
            params.imageUrl = iconPath;
            params.toQzone = !isSendToFriend;
            QQLoginManager.getInstance().share(params);
        } else {
            Logger.catchError("QQActivity", "get app icon id failed");
        }
    }

    /**
     * Reads the application's own icon resource id from its ApplicationInfo, or -1 if the lookup
     * throws.
     */
    private static int getAppIconResId() {
        int id = -1;

        try {
            id = ConfigHolder.getContext().getPackageManager()
                    .getApplicationInfo(ConfigHolder.getContext().getPackageName(), 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return id;
    }
}
