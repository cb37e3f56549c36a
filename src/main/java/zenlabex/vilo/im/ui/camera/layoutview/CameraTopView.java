/*
 * Top bar of the shooting screen, holding a flash button, a camera switch button and a size button
 * that slides CameraSizeAdjustView in and out. It receives size choices from that menu as its
 * CameraShootCallback. It collapses the menu, forwards the choice to its CameraShootListener and
 * shows the matching icon on the size button. Flash state is read from CameraProvider, and the
 * icon changes only with an on or off change made here.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.content.Context;
import android.hardware.Camera.CameraInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.cameramodule.preview.CameraManager;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;

import com.vallaria.common.camera.CameraProvider;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.camera.anim.PanelAnimator;
import zenlabex.vilo.im.ui.camera.listener.CameraShootListener;
import zenlabex.vilo.im.ui.edit.view.customView.RadioButtonCenter;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

/**
 * 拍摄页顶部闪光灯、画幅尺寸布局
 */
public class CameraTopView extends RelativeLayout implements
        View.OnClickListener, CameraShootCallback {
    private final String logTag = getClass().getSimpleName() + this;
    private CameraShootListener eventListener;

    private CameraSizeAdjustView sizeAdjustView;
    private RadioButtonCenter sizeRadioButton;
    /**
     * Mirrors the menu's animated state. Expand and collapse always change it together with the
     * animation and the button's checked state.
     */
    private boolean sizeMenuExpanded;
    private RelativeLayout moreLayout;
    private ImageView flashButton;
    private ImageView selfTimerButton;
    /**
     * The slide distance is 32 dp converted to pixels once, at construction.
     */
    private int slideDistance = DensityUtils.dpToPx(32.0F);

    public CameraTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.view_home_more, this);
        moreLayout = (RelativeLayout) layout.findViewById(R.id.rl_home_more);
        flashButton = (ImageView) layout.findViewById(R.id.flash);
        selfTimerButton = findViewById(R.id.btn_switch_self_timer);
        sizeAdjustView = (CameraSizeAdjustView) findViewById(R.id.view_camera_size_adjust);
        sizeAdjustView.setSizeListener(this);
        sizeRadioButton = (RadioButtonCenter) findViewById(R.id.iv_size_adjust);
        sizeRadioButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        selfTimerButton.setOnClickListener(this);

        initSizeButton();
    }

    public void rotateViews(int degree) {
        // The menu is closed before the bar is moved for the new rotation.
        hideSizeMenu();
        //旋转 Translation
        PanelAnimator.updateTranslationByPosition(degree, moreLayout);
    }

    public void turnOffFlash() {
        // The icon is reset only when the flash was actually on.
        if (CameraProvider.getInstance().isFlashOn()) {
            CameraProvider.getInstance().turnOffFlash();
            flashButton.setImageResource(R.drawable.icon_flash_normal);
        }
    }

    public void refreshFlashState() {
        // The front camera shows the disabled flash icon. The stored beauty levels are then
        // applied to the camera again.
        if (CameraProvider.getInstance().getCameraId() == CameraInfo.CAMERA_FACING_FRONT) {
            flashButton.setImageResource(R.drawable.icon_flash_disabled);
        } else {
            flashButton.setImageResource(R.drawable.icon_flash_normal);
        }
        applyBeautyParams();
    }

    public void applyBeautyParams() {
        // Uses the same levels that CameraBeautyAdjustView stores.
        CameraManager.setWhiteLevel(BeautyManager.getInstance().getWhiteLevel());
        CameraManager.setShapeLevel(BeautyManager.getInstance().getShapeLevel());
    }

    public void hideSizeMenu() {
        if (sizeAdjustView != null && sizeMenuExpanded) {
            collapseSizeMenu();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.flash) {
            // Flash clicks do nothing on the front camera or before the preview has started.
            if (CameraProvider.getInstance().getCameraId() == CameraInfo.CAMERA_FACING_FRONT
                    || !CameraProvider.getInstance().isPreviewStarted())
                return;
            Logger.catchInfo(logTag,
                    "CameraProvider.getInstance().isFlashOn()=" + CameraProvider.getInstance().isFlashOn());
            if (CameraProvider.getInstance().isFlashOn()) {
                turnOffFlash();
            } else {
                // The flash is turned on through the caldaren provider, while its state is read
                // from the other one.
                caldaren.vilo.im.cameramodule.CameraProvider.getInstance().turnOnFlash();
                flashButton.setImageResource(R.drawable.icon_flash_pressed);
            }
        } else if (id == R.id.btn_switch_self_timer) {
            if (eventListener != null)
                eventListener.onToggleCamera();
            if (eventListener != null)
                eventListener.onToggleCamera();
            if (eventListener != null)
                eventListener.onToggleCamera();
            // Animates the switch button after the listener calls.
            PanelAnimator.peekPanel(selfTimerButton);
        } else if (id == R.id.iv_size_adjust) {
            if (sizeAdjustView != null) {
                // The menu may start GONE, so the first click makes it visible before animating.
                if (sizeAdjustView.getVisibility() == GONE)
                    sizeAdjustView.setVisibility(VISIBLE);
                if (sizeMenuExpanded) {
                    collapseSizeMenu();
                } else {
                    expandSizeMenu();
                }
            }
        }
    }

    private void expandSizeMenu() {
        // Expanding fades from 0 to 1 and slides from -slideDistance to 0; collapsing reverses
        // both.
        PanelAnimator.animateTranslation(sizeAdjustView, 0.0F, 1.0F, -slideDistance, 0);
        sizeRadioButton.setChecked(true);
        sizeMenuExpanded = true;
    }

    private void collapseSizeMenu() {
        PanelAnimator.animateTranslation(sizeAdjustView, 1.0F, 0.0F, 0, -slideDistance);
        sizeRadioButton.setChecked(false);
        sizeMenuExpanded = false;
    }

    public void setEventListener(CameraShootListener listener) {
        eventListener = listener;
    }

    @Override
    public void onFullSizeSelected() {
        // Collapses first, then switches the layout, then clears the background so only the new
        // compound icon shows.
        collapseSizeMenu();
        if (eventListener != null)
            eventListener.onShowFullLayout();
        sizeRadioButton.setBackgroundResource(0);
        sizeRadioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_top_camera_size_fullscreen), null, null, null);
    }

    @Override
    public void onFourThreeSelected() {
        collapseSizeMenu();
        if (eventListener != null)
            eventListener.onShowFourThreeLayout();
        sizeRadioButton.setBackgroundResource(0);
        sizeRadioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_top_camera_size_rectangle), null, null, null);
    }

    @Override
    public void onSquareSelected() {
        collapseSizeMenu();
        if (eventListener != null)
            eventListener.onShowSquareLayout();
        sizeRadioButton.setBackgroundResource(0);
        sizeRadioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_top_camera_size_square), null, null, null);
    }

    private void initSizeButton() {
        // Matches the square default that the other two views pick for these filter types.
        if (TieGroupState.getInstance().isFilterType22or23()) {
            sizeRadioButton.setBackgroundResource(0);
            sizeRadioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_top_camera_size_square), null, null, null);
        }
    }
}
