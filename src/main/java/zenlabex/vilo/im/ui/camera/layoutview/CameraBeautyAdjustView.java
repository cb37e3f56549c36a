/*
 * Panel with two seek bars, one for the white level and one for the shape level. User drags push
 * the value to CameraManager and store it in BeautyManager. refreshValues copies the stored levels
 * back into the bars and labels. Both bars share this view as their change listener, and the bar's
 * id decides which level a change goes to.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import caldaren.vilo.im.cameramodule.preview.CameraManager;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;

import re.vilo.framework.utils.DensityUtils;

public class CameraBeautyAdjustView extends RelativeLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final String logTag = getClass().getSimpleName() + this;
    RelativeLayout beautyLayout;
    SeekBar whiteSeekBar;
    SeekBar shapeSeekBar;
    TextView whiteValueText;
    TextView shapeValueText;

    public CameraBeautyAdjustView(Context context) {
        super(context);
        initView(context);
    }

    public CameraBeautyAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraBeautyAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_home_adjust_beauty, this);
        beautyLayout = findViewById(R.id.rl_home_beauty_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) beautyLayout.getLayoutParams();
        // Scales the panel height with the screen. For a screen 1334 pixels tall, 1334 * 160 / 667
        // gives 320; multiplying before dividing keeps the integer result exact. The params object
        // is edited in place, before the view's first layout.
        params.height = DensityUtils.getScreenHeight() * 160 / 667;

        whiteSeekBar = findViewById(R.id.home_adjust_white_bar);
        shapeSeekBar = findViewById(R.id.home_adjust_shape_bar);
        whiteValueText = findViewById(R.id.tv_home_white_value);
        shapeValueText = findViewById(R.id.tv_home_shape_value);
        whiteValueText.getPaint().setFakeBoldText(true);
        shapeValueText.getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.iv_home_white)).getPaint().setFakeBoldText(true);
        ((TextView)findViewById(R.id.iv_home_shape)).getPaint().setFakeBoldText(true);

        // Both bars report to onProgressChanged, which tells them apart by view id.
        whiteSeekBar.setOnSeekBarChangeListener(this);
        shapeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * setProgress here calls onProgressChanged with fromUser false, so restoring the stored levels
     * neither rounds them nor writes them back.
     */
    public void refreshValues() {
        whiteValueText.setText(BeautyManager.getInstance().getWhiteLevel() + "%");
        whiteSeekBar.setProgress(BeautyManager.getInstance().getWhiteLevel());
        shapeValueText.setText(BeautyManager.getInstance().getShapeLevel() + "%");
        shapeSeekBar.setProgress(BeautyManager.getInstance().getShapeLevel());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, so calls from refreshValues are ignored here.
        if (fromUser) {
            // Records that the user has changed a beauty value.
            HomeFilterBase.putBoolean("is_adjust_beauty_value", true);
            // Integer division snaps the value down to a multiple of ten. Progress 57 gives 57 /
            // 10 * 10 = 50, so the label, the camera and the stored level move in steps of ten
            // while the thumb itself stays at 57.
            int value10 = progress / 10 * 10;
            switch (seekBar.getId()) {
                case R.id.home_adjust_white_bar:
                    whiteValueText.setText(value10 + "%");
                    // The camera gets the snapped value before BeautyManager stores the same
                    // value.
                    applyWhite(value10);
                    BeautyManager.getInstance().setWhiteLevel(value10);
                    break;
                case R.id.home_adjust_shape_bar:
                    shapeValueText.setText(value10 + "%");
                    applyShape(value10);
                    BeautyManager.getInstance().setShapeLevel(value10);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {

    }

    /* 美颜调整算法 */
    private void applyWhite(int value10) {
        CameraManager.setWhiteLevel(value10);
    }

    /* 美型调整算法 */
    private void applyShape(int value10) {
        CameraManager.setShapeLevel(value10);
    }
}
