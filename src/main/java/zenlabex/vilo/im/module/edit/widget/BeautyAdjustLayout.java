/*
 * Beauty panel with two sliders, one for the white level and one for the shape level, each paired
 * with a percentage label. refreshValues copies the current levels from BeautyManager into the
 * sliders and labels. A user drag is snapped down to a multiple of ten, shown in the label, and
 * sent to the matching ValueListener. The layout is the change listener for both sliders, so the
 * slider's view id decides which label and listener get the value.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;

/**
 * 美颜调节栏
 */
public class BeautyAdjustLayout extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    SeekBar whiteSeekBar;
    SeekBar shapeSeekBar;
    TextView whiteValueText;
    TextView shapeValueText;
    private ValueListener whiteListener;
    private ValueListener shapeListener;

    public BeautyAdjustLayout(Context context) {
        super(context);
        initViews(context);
    }

    public BeautyAdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BeautyAdjustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_beauty_adjust_layout, this);
        whiteSeekBar = findViewById(R.id.adjust_whlte_bar);
        shapeSeekBar = findViewById(R.id.adjust_shape_bar);
        whiteValueText = findViewById(R.id.tv_white_value);
        shapeValueText = findViewById(R.id.tv_shape_value);
        whiteValueText.getPaint().setFakeBoldText(true);
        shapeValueText.getPaint().setFakeBoldText(true);
        whiteSeekBar.setOnSeekBarChangeListener(this);
        shapeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Call this after the levels change elsewhere. Because setProgress here is not a user change,
     * onProgressChanged sees fromUser false, so no listener fires and no adjust flag is stored.
     */
    public void refreshValues() {
        int whiteValue = BeautyManager.getInstance().getWhiteLevel();
        int shapeValue = BeautyManager.getInstance().getShapeLevel();
        whiteValueText.setText(whiteValue + "%");
        whiteSeekBar.setProgress(whiteValue);
        shapeValueText.setText(shapeValue + "%");
        shapeSeekBar.setProgress(shapeValue);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only drags by the user pass this check. Programmatic setProgress calls from
        // refreshValues are ignored here.
        if (b) {
            // Stores a flag that the user has changed a beauty value at least once.
            HomeFilterBase.putBoolean("is_adjust_beauty_value", true);
            // Integer division truncates to a multiple of ten: 47 becomes 40, 99 becomes 90 and 9
            // becomes 0. The label and listener therefore only ever see steps of ten.
            i = i / 10 * 10;
            switch (seekBar.getId()) {
                case R.id.adjust_whlte_bar:
                    whiteValueText.setText(i + "%");
                    if (whiteListener != null) {
                        whiteListener.onValueChanged(i);
                    }
                    break;
                case R.id.adjust_shape_bar:
                    shapeValueText.setText(i + "%");
                    if (shapeListener != null) {
                        shapeListener.onValueChanged(i);
                    }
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
        // The statistic is sent only when the released slider has this id. The stored flag then
        // stops the report from being sent again on later releases.
        if (seekBar.getId() == R.id.adjust_face_strength_bar) {
            boolean hasSendModifiedStatistics = HomeFilterBase.getBoolean("is_send_edit_beauty_adjust", false);
            if (!hasSendModifiedStatistics) {
                YoyoStatisticsAgent.reportWithPairs(22206, "adjust", "1");
                HomeFilterBase.putBoolean("is_send_edit_beauty_adjust", true);
            }
        }
    }

    public void setWhiteListener(ValueListener listener) {
        whiteListener = listener;
    }

    public void setShapeListener(ValueListener listener) {
        shapeListener = listener;
    }
}
