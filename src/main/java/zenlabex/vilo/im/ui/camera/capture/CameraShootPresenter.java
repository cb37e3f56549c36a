/*
 * Drives the camera shooting screen for a CameraShootListener view: a captured picture arrives as
 * a Message, is cropped to the chosen proportion and handed to PictureToVideo along one of three
 * paths picked by the current group's filter type. Shoot statistics are then sent and the photo
 * may be exported. Event bus messages become view callbacks, so register() must run before events
 * are expected and unregister() stops them. Static helpers build dialogs on the current activity,
 * and requestPermissions() passes a PermissionCallback that reports denials back through
 * showConfirmDialog().
 */
package zenlabex.vilo.im.ui.camera.capture;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.io.File;

import caldaren.vilo.im.cameramodule.event.CameraMessage;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;
import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.vallaria.common.camera.CameraProvider;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.permission.PermissionHelper;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import zenlabex.vilo.im.logic.crop.PictureToVideo;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.module.edit.EditRouter;
import zenlabex.vilo.im.ui.camera.dialog.LoadingDialog;
import zenlabex.vilo.im.ui.camera.dialog.PictureEditDialog;
import zenlabex.vilo.im.ui.camera.dialog.UpdateVersionDialog;
import zenlabex.vilo.im.ui.camera.listener.CameraShootListener;
import zenlabex.vilo.im.ui.setting.SettingPrefs;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class CameraShootPresenter {

    private static final String TAG = "CameraShootPresenter";
    /**
     * Launch arguments, possibly null; when null, handlePicture() skips tagging them and
     * reportShootStats() sends nothing.
     */
    private Bundle shootArgs;
    private CameraShootListener shootView;
    /**
     * Receives every cropped picture, and is given shootArgs in handlePicture() before any bitmap
     * is passed on.
     */
    private PictureToVideo shootLogic;

    public CameraShootPresenter(CameraShootListener shootView, Bundle args) {
        shootArgs = args;
        this.shootView = shootView;
        shootLogic = new PictureToVideo();
    }

    public void register() {
        EventBus.register(this);
    }

    public void unregister() {
        EventBus.unregister(this);
    }

    /**
     * CropRegion holds fractions of the image, and each is multiplied by the bitmap's own size and
     * truncated to int. For a 1080x1920 bitmap and a region of x 0, y 0.125, width 1, height 0.75,
     * the copy starts at (0, 240) and is 1080x1440.
     */
    private Bitmap cropBitmap(Bitmap bitmap, int proportion) {
        ImageSize imageSize = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
        CropRegion showSizeRect = VideoSizeUtil.getEditTextureBufferCropRect(imageSize, proportion);

        Logger.catchInfo(TAG, "showSizeRect.y=" + showSizeRect.y + "showSizeRect.height=" + showSizeRect.height);
        Bitmap cropImage = Bitmap.createBitmap(bitmap,
                                               (int) (showSizeRect.x * bitmap.getWidth()),
                                               (int) (showSizeRect.y * bitmap.getHeight()),
                                               (int) (showSizeRect.width * bitmap.getWidth()),
                                               (int) (showSizeRect.height * bitmap.getHeight()),
                                               null,
                                               true);

        Logger.catchInfo(TAG, "cropImage.getWidth()=" + cropImage.getWidth() + "cropImage.getHeight()=" + cropImage.getHeight());
        return cropImage;
    }

    /**
     * message.obj must hold the captured Bitmap, and message.arg1 the index used to name the
     * cached JPEG. The entrance tag is written before the group check, so it lands in the args
     * even when the method returns early; statistics and the local export run only when a valid
     * group is present.
     */
    public void handlePicture(Message message, int proportion) {

        if (shootArgs != null) {
            shootArgs.putString("cat_entrance_from", "a");
            shootLogic.setBundle(shootArgs);
        }
        if(!CaldaRenUtil.isValid(TieGroupState.getInstance().getGroup()))
            return;
        // One branch runs per picture, chosen by the group's filter type: one saves the crop and
        // opens the edit page, one passes it to detectCatFaces, and all other types go through
        // processBitmap with false.
        if (TieGroupState.getInstance().isFilterType4to12()) {
            Bitmap cropImage = cropBitmap((Bitmap) message.obj, proportion);
            shootLogic.saveBitmapAsMedia(cropImage);
            // The take mode is tagged only when args were passed, matching the guard above.
            if (shootArgs != null)
                shootArgs.putInt("take_mode", 1);
            EditRouter.openEditPage(shootArgs);
        } else if (TieGroupState.getInstance().isFilterType24()) {
            Bitmap cropImage = cropBitmap((Bitmap) message.obj, proportion);
            shootLogic.detectCatFaces(cropImage);
        } else {
            Bitmap cropImage = cropBitmap((Bitmap) message.obj, proportion);
            shootLogic.processBitmap(cropImage, false);
        }

        // Cost is 0 and isVideo is true here, so the report carries duration "0.0" and video "0".
        reportShootStats(proportion, 0, true);
        savePhotoLocally(message.arg1);
    }

    /**
     * Exports <images cache>/<position>.jpg, for example 3.jpg when arg1 is 3, only when the
     * save-to-local setting is on; the setting reads as false when never set.
     */
    private void savePhotoLocally(int position) {
        Boolean isSave = SettingPrefs.getBoolean("is_save_default_to_local", false);
        Logger.catchDebug(TAG, "mIsSave" + isSave);
        String sourcePath = AppDirectoryHelper.getImagesCachePath() + File.separator + position + ".jpg";
        if(isSave)
            MediaFileSystem.exportPicture(sourcePath, true);
    }

    /**
     * Sends nothing when there are no args or when the id under tietie_item_id has no valid item
     * in TieDataStore; a missing key reads as 0 through Bundle.getInt. The camera field is 1 for
     * camera id 0 and 2 for any other, and video is "0" when isVideo is true, "1" otherwise. An
     * event with the beauty level code follows the shoot event.
     */
    public void reportShootStats(int proportion, double cost, boolean isVideo) {
        if (shootArgs == null)
            return;
        int itemId = shootArgs.getInt("tietie_item_id");

        TieTieItem2 item = TieDataStore.getInstance().getItem(itemId);
        if (!CaldaRenUtil.isValid(item))
            return;
        // 拍摄
        StatisticsAgent.reportWithPairs(21011,
                                    "stickerid", item.getItem_id() + "",
                                    "group", item.getGroup_id() + "",
                                    "camera", (CameraProvider.getInstance().getCameraId() == 0?1:2)+"",
                                    "video", isVideo?"0":"1",
                                    "size", proportion + "",
                                    "duration", cost + "");
        StatisticsAgent.reportWithPairs(21813, "beauty", BeautyManager.getInstance().buildLevelCode());

    }

    public void reportCameraOpen() {
        //统计
        StatisticsAgent.report(22216);

    }

    public void reportDuration(double duration) {
        StatisticsAgent.reportWithPairs(21063, "duration", duration + "");
    }

    /**
     * Asks for camera and microphone only when PermissionHelper reports them as not granted;
     * denials come back to PermissionCallback. The face flag is reset whether or not a request is
     * made.
     */
    public void requestPermissions(Context context) {
        //权限判断
        String[] permissions = new String[] {Manifest.permission.CAMERA,
                                             Manifest.permission.RECORD_AUDIO};
        if (!PermissionHelper.hasPermissions(context, permissions)) {
            PermissionHelper.requestPermissions(context, permissions, new PermissionCallback(this));
        }
        //将检测结果功能默认置为false
        FaceSession.getInstance().setHasFace(false);
    }

    /**
     * Camera events: 105 and 106 mean something different here than the same codes on MessageEvent
     * in the handler below.
     */
    public void onEventMainThread(CameraMessage cameraMessage) {
        // EventBus chooses between the two onEventMainThread overloads by the posted event's type;
        // this one receives CameraMessage.
        Message message = cameraMessage.getMessage();
        switch (message.what) {
            case 105:
                if (shootView != null)
                    shootView.requestCameraPermission();
                break;
            case 106:
                if (shootView != null)
                    shootView.onSwitchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * This posts a MessageEvent with what=105 and the duration in obj, so it reaches the
     * onRecordStop branch below.
     */
    public static void postRecordDuration(double duration) {
        // The pooled Message has no target Handler; it travels only inside the MessageEvent, and
        // onRecordStop receives the whole Message with the Double in obj.
        EventBus.post(new MessageEvent(Message.obtain(null, 105, 0, 0, Double.valueOf(duration))));
    }

    /**
     * Codes without a case are dropped silently.
     */
    public void onEventMainThread(MessageEvent event) {
        Message message = event.getMessage();
        switch (message.what) {
            case 99:
                if (shootView != null)
                    shootView.onTakeNPaEnd();
                break;
            case 107:
                if (shootView != null)
                    shootView.onCameraOpened();
                // falls through: 107 is followed by the same call as 109
            case 109:
                if (shootView != null)
                    shootView.onFaceDetected();
                break;
            case 105:
                if (shootView != null)
                    shootView.onRecordStop(message);
                break;
            case 108:
                if (shootView != null)
                    shootView.onNoFaceDetected();
                break;
            case 101:
                if (shootView != null) {
                    shootView.onPictureHandled(message);
                    Logger.catchInfo(TAG, "onFinishTakePicture");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each dialog helper builds a new dialog on NavigationManager's current activity and keeps no
     * reference to it. This one can be cancelled by the user, while the wait dialog below cannot.
     */
    public static void showProgressDialog(int position) {
        PictureEditDialog dialog = new PictureEditDialog(NavigationManager.getCurrentActivity(),
                                                         R.style.PublishDialog,
                                                         position);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void showWaitDialog() {
        LoadingDialog dialog = new LoadingDialog(NavigationManager.getCurrentActivity(), R.style.PublishDialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    //初始化提示框
    public static void showMessageDialog(String tip, View.OnClickListener listener) {
        UpdateVersionDialog dialog = new UpdateVersionDialog(NavigationManager.getCurrentActivity());
        dialog.setListener(new ShootDialogListener(listener));
        dialog.show();
        dialog.setMessage(tip);
        dialog.setCancelable(false);
    }

    /**
     * Called by PermissionCallback with the message for the denied permissions; the positive
     * button, labelled from R.string.Yes, opens the app's settings page through
     * PermissionDialogListener.
     */
    public static void showConfirmDialog(int res) {
        GiveUpDialog dialog = new GiveUpDialog(NavigationManager.getCurrentActivity());
        dialog.setListener(new PermissionDialogListener());
        dialog.show();
        dialog.setButtonsVisible(true);
        dialog.setSeparatorVisible(true);
        dialog.setMessage(res);
        dialog.setPositiveText(NavigationManager.getCurrentActivity().getString(R.string.Yes));
    }
}
