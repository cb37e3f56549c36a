/*
 * Runs the camera shooting screen. It places the preview in a container, wires itself as the
 * listener of the top bar, the touch animation view, the cover filter strip and the key listener,
 * and turns their events into captures, layout changes and camera switches. Layout mode is held by
 * the pair currentMargin and cameraSizeType, and each switch animates from the old offset before
 * resending the preview size. canTakePhoto gates the shutter. initViews must run before the other
 * calls, because it creates the preview, the presenter and the layout params they use.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.cameramodule.preview.CameraManager;
import caldaren.vilo.im.cameramodule.preview.CameraPreview;
import caldaren.vilo.im.cameramodule.event.CameraMessage;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.cameraview.CameraView;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.geometry.ImageSize;
import com.vallaria.common.camera.CameraProvider;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.edit.EditRouter;
import zenlabex.vilo.im.ui.camera.anim.PanelAnimator;
import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;
import zenlabex.vilo.im.ui.camera.listener.CameraShootListener;
import zenlabex.vilo.im.ui.camera.listener.CameraStateListener;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class CameraShootView extends RelativeLayout implements
        View.OnClickListener, CameraShootListener, CoverItemListener, TieItemCallback,
        TouchTimeListener {
    private final String tag = "CameraShootView";

    /**
     * True until the first open event handled while the page is showing. Only that event picks the
     * camera facing from the current tie group.
     */
    private boolean firstOpen;
    private Context context;
    private RelativeLayout containerLayout;
    private ImageView shanBaiImage;
    private CameraPreview cameraPreview;
    /**
     * Gate read by cannotCapture. It is cleared by hold release and by strip movement, and set
     * again by picture handling, the second recording branch and resetViews.
     */
    private volatile boolean canTakePhoto = true;
    private CameraTopView topView;
    private TextView noFaceTip;
    View noScrollView;
    private CameraStateListener stateListener;
    private CameraShootPresenter shootController;
    private Bundle extras;
    /**
     * Top offset of the bottom action panel: screenHeight for full, screenWidth * 4 / 3 for
     * four-by-three, and screenWidth + screenWidth / 6 for square. The layout methods compare
     * against these exact values to choose which animation runs.
     */
    private int currentMargin;
    private int screenWidth;
    private int screenHeight;
    /**
     * 2 means full, 1 four-by-three and 0 square. It is sent with the preview size, to the
     * progress dialog, to the stats and to the editor bundle.
     */
    private int cameraSizeType;
    private View bottomActionView;
    private RelativeLayout.LayoutParams containerParams;
    private RelativeLayout.LayoutParams bottomParams;
    public CameraTouchAnimView touchAnimView;
    RelativeLayout alphaBackground;
    private ImageView alphaButton;
    /**
     * Updated only on a handled open event. A toggle before the first open therefore goes from
     * back to front.
     */
    private int cameraFacing = CameraInfo.CAMERA_FACING_BACK;
    /**
     * Set on a handled open event and not reset in this class. resumeIfNotOpened acts only while
     * it is false.
     */
    private boolean cameraOpened = false;

    public CameraShootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstOpen = true;
        this.context = context;
    }

    public void setEventListener(CameraStateListener listener) {
        stateListener = listener;
    }

    /**
     * Inflates the layout and creates the presenter, the preview and the layout params. Most later
     * methods use these without null checks.
     */
    public void initViews(Bundle shootParams) {
        extras = shootParams;
        View parent = LayoutInflater.from(context).inflate(
                R.layout.view_home_take_zenlabex, this);
        shootController = new CameraShootPresenter(this, shootParams);
        screenHeight = DensityUtils.getScreenHeight();
        screenWidth = DensityUtils.getScreenWidth();
        containerLayout = (RelativeLayout) parent
                .findViewById(R.id.container_parent);

        cameraPreview = CameraManager.createPreview(containerLayout.getContext(), 1);
        // For these filter types the preview is cast to CameraView, and the cast throws
        // ClassCastException if it is not one.
        if (TieGroupState.getInstance().isFilterType22or23()) {
            ((CameraView)cameraPreview).setupFilters();
        }
        // Focus taps on the preview come back through onFocus.
        cameraPreview.setFocusListener(this);
        // Index 0 puts the preview beneath the container's other children, so they draw over it.
        containerLayout.addView((View) cameraPreview, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        noFaceTip = (TextView) parent.findViewById(R.id.tv_noface_tip);
        noFaceTip.getPaint().setFakeBoldText(true);
        shanBaiImage = (ImageView) parent.findViewById(R.id.iv_shan_bai);
        bottomActionView = parent.findViewById(R.id.rl_bottom_action);
        noScrollView = parent.findViewById(R.id.view_no_scroll);
        topView = (CameraTopView) parent.findViewById(R.id.home_more_view);
        topView.setEventListener(this);
        touchAnimView = (CameraTouchAnimView) parent
                .findViewById(R.id.touch_anim_view);
        touchAnimView.setCallback(this);
        alphaBackground = (RelativeLayout) parent.findViewById(R.id.bg_alpha);
        alphaButton = (ImageView) parent.findViewById(R.id.iv_alpha_button);
        alphaBackground.setOnClickListener(this);
        CoverFilterRecyclerView filterView = (CoverFilterRecyclerView) parent.findViewById(R.id.home_filter_view);
        // The strip reports scroll position, item choice and download events all to this view.
        filterView.scrollCallback = this;
        filterView.listener = this;
        filterView.filterHelper.setListeners(this, this);
        // 执行初始化方法
        setupKeyListener();
        initLayout();
    }

    public float getBeautyTranslationY() {
        // -1 tells callers that the touch view is not set up yet.
        if (touchAnimView != null)
            return touchAnimView.getBeautyTranslationY();
        return -1;
    }

    /**
     * @param degree 旋转角度
     */
    public void rotateViews(int degree) {
        // Skipped while bottomParams still holds screenHeight, the full-layout top margin set by
        // initLayout. The target is currentMargin - screenWidth / 3; with screenWidth 1080 in
        // square mode, 1260 - 360 gives 900.
        if (bottomParams.topMargin != screenHeight)
            PanelAnimator.updateTopMargin(degree, currentMargin - screenWidth / 3, bottomActionView);
        PanelAnimator.updateFadeAndTranslate(degree, alphaBackground, alphaButton);
        topView.rotateViews(degree);
        touchAnimView.fadeControls(degree);
    }

    @Override
    public void onFocus(float x, float y) {
        // A tap on the preview closes the beauty panel and the size menu before focusing at the
        // tap point.
        touchAnimView.hideBeautyAdjust();
        topView.hideSizeMenu();
        cameraPreview.focusAt(x, y);
    }

    @Override
    public void onToggleCamera() {
        toggleCameraFacing();
    }

    @Override
    public void onShowFullLayout() {
        // Coming from square, the container's top margin first slides from screenWidth / 6 back to
        // 0.
        if (currentMargin == screenWidth + screenWidth / 6)
            PanelAnimator.animateTopMargin(containerLayout, screenWidth / 6, 0);
        PanelAnimator.animateSplitLayout(noFaceTip, bottomActionView, containerLayout, null, currentMargin, screenHeight);

        // The state changes only after the animations have started from the old offset.
        currentMargin = screenHeight;
        cameraSizeType = 2;
        applyPreviewSize();
    }

    @Override
    public void onShowFourThreeLayout() {
        // From square the container also drops its top margin. From full only the split animates,
        // with the container in the other argument slot. Already in four-by-three, neither branch
        // runs and only the state is rewritten; with screenWidth 1080 the offset becomes 1440.
        if (currentMargin == screenWidth + screenWidth / 6) {
            PanelAnimator.animateTopMargin(containerLayout, screenWidth / 6, 0);
            PanelAnimator.animateSplitLayout(noFaceTip, bottomActionView, containerLayout, null, currentMargin, screenWidth * 4 / 3);
        } else if (currentMargin == screenHeight) {
            PanelAnimator.animateSplitLayout(noFaceTip, bottomActionView, null, containerLayout, currentMargin, screenWidth * 4 / 3);
        }

        currentMargin = screenWidth * 4 / 3;
        cameraSizeType = 1;
        applyPreviewSize();
    }


    @Override
    public void onShowSquareLayout() {
        // There is no guard here, so square always animates; CameraSizeAdjustView calls back only
        // when the selection changes. With screenWidth 1080 the panel moves to 1080 + 180 = 1260.
        PanelAnimator.animateTopMargin(containerLayout, 0, screenWidth / 6);
        PanelAnimator.animateSplitLayout(noFaceTip, bottomActionView, null, containerLayout, currentMargin, screenWidth + screenWidth / 6);

        currentMargin = screenWidth + screenWidth / 6;
        cameraSizeType = 0;
        applyPreviewSize();
    }

    private void initLayout() {
        containerParams = (RelativeLayout.LayoutParams) containerLayout
                .getLayoutParams();
        bottomParams = (RelativeLayout.LayoutParams) bottomActionView
                .getLayoutParams();
        // Starts in square for these filter types and full otherwise, the same default that
        // CameraSizeAdjustView and CameraTopView pick from this check.
        if (TieGroupState.getInstance().isFilterType22or23()) {
            containerParams.topMargin = screenWidth / 6;
            containerParams.height = screenWidth;
            containerLayout.setLayoutParams(containerParams);
            bottomParams.topMargin = screenWidth + screenWidth / 6;
            bottomParams.height = screenHeight - screenWidth;
            bottomActionView.setLayoutParams(bottomParams);
            currentMargin = screenWidth + screenWidth / 6;
            cameraSizeType = 0;
        } else {
            containerParams.topMargin = 0;
            containerParams.height = screenHeight;
            containerLayout.setLayoutParams(containerParams);
            // In full layout the bottom panel starts at screenHeight, its top edge at the bottom
            // of the screen.
            bottomParams.topMargin = screenHeight;
            bottomParams.height = screenHeight - screenWidth;
            bottomActionView.setLayoutParams(bottomParams);
            currentMargin = screenHeight;
            cameraSizeType = 2;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noFaceTip.getLayoutParams();
        // Places the no-face tip 59 dp below the middle of the container's initial height.
        params.topMargin = containerParams.height / 2 + DensityUtils.dpToPx(59.0F);
        noFaceTip.setLayoutParams(params);
    }

    public void resumeCamera() {
        // The preview size is sent first. The presenter is registered and the preview resumed
        // before the views are reset and face detection is unpaused.
        applyPreviewSize();

        shootController.register();
        cameraPreview.resume();
        resetViews();
        EventBus.post(new EditEvent(Message
                .obtain(null, 99)));
        FaceSession.getInstance().setPaused(false);

    }

    public void resumeIfNotOpened() {

        // Resumes only if no open event has been handled yet and the preview exists.
        if (!cameraOpened && cameraPreview != null) {
            cameraPreview.resume();
        }

    }

    private void resetViews() {
        // Re-arms the shutter and restores what startCapture and prepareCapture hide: the touch
        // view state, the no-scroll overlay and the top bar.
        canTakePhoto = true;

        if (CaldaRenUtil.isValid(touchAnimView)) {
            touchAnimView.resetState();
        }
        if (noScrollView.getVisibility() == VISIBLE) {
            noScrollView.setVisibility(GONE);
        }
        if (topView != null) {
            topView.setVisibility(VISIBLE);
        }
    }

    private void toggleCameraFacing() {
        // Flips from the facing recorded at the last handled open event.
        if (cameraFacing == CameraInfo.CAMERA_FACING_BACK) {
            switchCameraTo(CameraInfo.CAMERA_FACING_FRONT);
        } else {
            switchCameraTo(CameraInfo.CAMERA_FACING_BACK);
        }
    }

    public void pauseCamera() {
        // The null checks let this run even if initViews never did. The flash is turned off along
        // with the preview.
        if (shootController != null) {
            shootController.unregister();
        }
        if(cameraPreview != null) {
            cameraPreview.pause();
        }
        if (topView != null) {
            topView.turnOffFlash();
        }

    }

    public void releaseCamera() {
        if (cameraPreview != null) {
            cameraPreview.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are throttled by isClickAllowed1s before any id is checked.
        if (!CaldaRenUtil.isClickAllowed1s()) {
            Logger.catchInfo(tag, "no response click to setting or flicker");
            return;
        }
        int id = v.getId();
        // Tapping the translucent background cancels through the state listener.
        if (id == R.id.bg_alpha) {
            if (stateListener != null) {
                stateListener.onCancel();
            }
        }
    }

    /**
     * 闪屏：先显示黑色遮罩，再淡出
     */
    public void fadeShanBai(long duration) {
        shanBaiImage.setVisibility(VISIBLE);
        shanBaiImage.setBackgroundColor(Color.BLACK);
        // Alpha is reset to 1 so a repeated call restarts from opaque. The image stays VISIBLE at
        // alpha 0 once the fade ends.
        shanBaiImage.setAlpha(1.0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(shanBaiImage, "alpha",
                1.0f, 0f);
        animator.setDuration(duration).start();
    }

    /**
     * 当前无法拍摄时返回 true
     */
    private boolean cannotCapture() {
        // Checks run in this order: shutter gate, preview started, free storage, and the first
        // failure returns true. Only the preview check posts CameraMessage 105, and only the
        // storage check warns the listener.
        if (!canTakePhoto) {
            Logger.catchInfo(tag, "can't takephilm, canPa= false");
            return true;
        }

        if (!CameraProvider.getInstance().isPreviewStarted()) {
            EventBus.post(new CameraMessage(Message.obtain(null, 105)));
            Logger.catchError(tag, "not opened the camera");
            return true;
        }

        if (!AppDirectoryHelper.hasEnoughStorage()) {
            if (stateListener != null)
                stateListener.onWarning(R.string.Local_storage_full);
            return true;
        }

        return false;
    }

    /**
     * Hold path: notifies the listener, hides the size menu, top bar and controls, then starts
     * recording.
     */
    private void prepareCapture() {
        if (stateListener != null)
            stateListener.onRecordStart();
        topView.hideSizeMenu();
        topView.setVisibility(GONE);
        touchAnimView.hideControls();
        CameraManager.startRecording();
    }

    private void handleSmallPhoto(double pressDuration) {
        // The stopRecording(true) branch shows the progress dialog and disables the preview.
        // canTakePhoto stays false until onPictureHandled or a reset.
        CameraManager.stopRecording(true);
        CameraShootPresenter.showProgressDialog(cameraSizeType);
        cameraPreview.setPreviewEnabled(false);
        shootController.reportShootStats(cameraSizeType, pressDuration, false);
    }

    private void handleLargePhoto(double pressDuration) {
        CameraManager.stopRecording(false);
        // The stopRecording(false) branch re-arms the shutter at once and only reports the
        // duration.
        canTakePhoto = true;
        shootController.reportDuration(pressDuration);
    }

    private void switchCameraTo(int cameraIndex) {
        // A request for the current camera id does nothing. The check reads one CameraProvider,
        // and the switch goes through the caldaren one.
        if (cameraIndex == CameraProvider.getInstance().getCameraId())
            return;
        caldaren.vilo.im.cameramodule.CameraProvider.getInstance().switchCamera(cameraIndex);
    }

    @Override
    public void onTakePhoto() {
        // The tap path is throttled and then gated. The hold path in onHoldStart skips the
        // throttle.
        if (!CaldaRenUtil.isClickAllowed()) {
            Logger.catchInfo(tag, "no response click to take photo");
            return;
        }
        if (cannotCapture()) {
            return;
        }
        if(touchAnimView != null){
            touchAnimView.showTakeIcon();
        }
        startCapture();
    }

    /**
     * Runs no gate checks of its own. noScrollView stays visible until resetViews hides it.
     */
    final void startCapture() {
        if (stateListener != null)
            stateListener.onPictureStart();
        topView.hideSizeMenu();
        noScrollView.setVisibility(VISIBLE);
        CameraShootPresenter.showProgressDialog(cameraSizeType);
        CameraProvider.getInstance().takePicture();
    }

    @Override
    public void onHoldStart() {
        if (cannotCapture()) {
            return;
        }

        prepareCapture();
        touchAnimView.startHold();
    }


    @Override
    public void onHoldRelease(long millis) {
        // Release only clears the gate. Nothing here stops the recording.
        if (canTakePhoto)
            canTakePhoto = false;
    }

    @Override
    public void onAlbumClick() {
        if (stateListener != null) {
            stateListener.onAlbumClick();
        }
    }

    @Override
    public void onCaptureReset() {
        // The camera open report is sent only when a listener is set. Recording is stopped either
        // way.
        if (stateListener != null) {
            stateListener.onReset();
            shootController.reportCameraOpen();
        }
        CameraManager.stopRecording(false);
        resetViews();
    }

    private void setupKeyListener() {
        // A view receives key events only while it has focus, so the container is made focusable
        // in touch mode and focused before the key listener is attached.
        containerLayout.setFocusableInTouchMode(true);
        containerLayout.requestFocus();
        containerLayout.setOnKeyListener(new CameraShootKeyListener(this));
    }

    @Override
    public void requestCameraPermission() {
        Logger.catchWarn(tag, "CHECK_CAMERA_PERMISSION");
        // 检查权限
        shootController.requestPermissions(getContext());
    }

    @Override
    public void onSwitchCamera() {
        Logger.catchWarn(tag, "LOGIC_EVENT_SWITCH_CAMERA");
        // Posted through the flash image's handler with a 100 ms delay.
        shanBaiImage.postDelayed(new CameraShootDelayTask(this), 100);
    }

    @Override
    public void onRecordStop(Message msg) {
        // msg.obj must be a Double; unboxing throws on null or on another type. Durations below
        // 11.0 take the first branch, for example 4.5, and 11.0 and above take the second.
        double pressDuration = (Double) msg.obj;
        if (pressDuration < 11.0) {
            handleSmallPhoto(pressDuration);
        } else {
            handleLargePhoto(pressDuration);
        }
        Logger.catchInfo(tag, "pa over=" + pressDuration);
        topView.turnOffFlash();
    }

    @Override
    public void onTakeNPaEnd() {
        canTakePhoto = true;
        // Casts the preview to CameraView to read the frame timestamps.
        double[] frameArray = ((CameraView)cameraPreview).getFrameTimestamps();
        Logger.catchInfo(tag, "EventTakeNPa.LOGIC_EVENT_TAKE_NPA_END timeStampArray=" + frameArray.length);
        // extras is the Bundle given to initViews, so these keys stay in it for later shots.
        extras.putInt("take_mode", 2);
        // 相机尺寸类型
        extras.putInt("camera_size_type", cameraSizeType);
        extras.putDoubleArray("frame_time", frameArray);
        EditRouter.openEditPage(extras);
    }

    @Override
    public void onPictureHandled(Message msg) {
        canTakePhoto = true;
        shootController.handlePicture(msg, cameraSizeType);
    }

    @Override
    public void onCameraOpened() {
        // Open events are ignored unless the take-zenlabex page is visible in the pop navigator.
        if (!NavigationManager.getInstance().isShowing("TakeZenlabexFragment",
                NavigationManager.getInstance().getPopNavigator())) {
            return;
        }

        Logger.catchInfo(tag, "LOGIC_EVENT_CAMERA_OPEND");

        // Only the first handled open chooses the facing from the tie group.
        if (firstOpen) {
            firstOpen = false;
            applyTietieGroup(TieGroupState.getInstance().getGroup());
        }
        // Every handled open resets zoom, re-reads the facing, and refreshes the flash icon and
        // beauty levels.
        CameraProvider.getInstance().setZoom(0);
        cameraFacing = CameraProvider.getInstance().getCameraId();
        topView.refreshFlashState();
        cameraOpened = true;
    }

    /**
     * The chosen strip item is the one that the shot goes to the editor with.
     */
    @Override
    public void onItemChosen(TieTieItem2 item, boolean inUse, boolean isLastFilter) {
        extras.putInt("tietie_item_id", item.getItem_id());
    }

    /**
     * 0 when the centred item is ready; otherwise the strip scrolls or the item still downloads,
     * and the shutter waits.
     */
    @Override
    public void onPositionChanged(int pos) {
        canTakePhoto = pos == 0;
    }

    @Override
    public void onItemReady(TieTieItem2 item) {
        // A ready item is passed on as the chosen one.
        onItemChosen(item, true, false);
    }

    /**
     * The cover itself shows the download's progress and error.
     */
    @Override
    public void onItemError(TieTieItem2 item, TieException e) {
    }

    @Override
    public void onItemStateChanged(boolean isHeaderTie, TieTieItem2 item) {
    }

    /**
     * A tap, a long press and its release on the centred cover act as they do on the shutter.
     */
    @Override
    public void onTap() {
        onTakePhoto();
    }

    @Override
    public void onLongPress() {
        onHoldStart();
    }

    @Override
    public void onTouchUp(long duration) {
        // The gate is cleared before the touch view finishes the hold.
        onHoldRelease(duration);
        touchAnimView.finishHold(duration);
    }

    @Override
    public void onFaceDetected() {
        // The visibility checks make repeated detections change the view and log only once.
        if (noFaceTip.getVisibility() == VISIBLE) {
            Logger.catchInfo(tag, "onFaceDetected");
            noFaceTip.setVisibility(GONE);
        }
    }

    @Override
    public void onNoFaceDetected() {
        if (noFaceTip.getVisibility() == GONE) {
            Logger.catchInfo(tag, "onNofaceDetected");
            noFaceTip.setVisibility(VISIBLE);
        }
    }

    private void applyPreviewSize() {
        // The display size is sent together with the current size type.
        CameraManager.dispatchGpuFrame(new ImageSize(CameraProvider.getInstance().getDisplayWidth(), CameraProvider.getInstance().getDisplayHeight()), cameraSizeType);
    }

    private void applyTietieGroup(TietieGroup group) {
        // Groups with status 30 use the front camera, and all others the back camera.
        if (TieGroupState.getInstance().isGroupStatus30(group)) {
            switchCameraTo(CameraInfo.CAMERA_FACING_FRONT);
        } else {
            switchCameraTo(CameraInfo.CAMERA_FACING_BACK);
        }
    }
}
