/*
 * Three-button aspect menu for 16:9, 4:3 and 1:1 that keeps one choice through three flags and
 * matching pressed or normal drawables. Clicking the button that is already selected does nothing.
 * A new choice updates the flags and drawables, calls the listener and reports the choice. The
 * flags start on 16:9 and switch to 1:1, without a callback, when TieGroupState reports filter
 * type 22 or 23.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;

import re.vilo.framework.logging.Logger;

/**
 * 下拉拍摄尺寸菜单
 */
public class CameraSizeAdjustView extends RelativeLayout implements
        View.OnClickListener {
    /**
     * Receives the selection callbacks; CameraTopView sets itself here.
     */
    private CameraShootCallback sizeListener;
    ImageButton sixteenNineButton;
    ImageButton fourThreeButton;
    ImageButton oneToOneButton;
    boolean oneToOneSelected;
    boolean fourThreeSelected;
    /**
     * Each handler sets one flag true and the other two false.
     */
    boolean sixteenNineSelected = true;

    public CameraSizeAdjustView(Context context) {
        super(context);
        initView(context);
    }

    public CameraSizeAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraSizeAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_camera_size_adjust, this);
        sixteenNineButton = (ImageButton) findViewById(R.id.sixteen_to_nine_radio);
        fourThreeButton = (ImageButton) findViewById(R.id.four_to_trree_radio);
        oneToOneButton = (ImageButton) findViewById(R.id.one_to_one_radio);

        sixteenNineButton.setOnClickListener(this);
        fourThreeButton.setOnClickListener(this);
        oneToOneButton.setOnClickListener(this);

        // Runs in the constructor before any listener can be set, so the default choice triggers
        // no callback or report.
        applyDefaultSelection();
    }

    public void setSizeListener(CameraShootCallback listener) {
        sizeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are throttled by CaldaRenUtil.isClickAllowed and dropped with a log line.
        if (!CaldaRenUtil.isClickAllowed()) {
            Logger.catchInfo("CameraSizeAdjustView", "click is too fast");
            return;
        }
        int id = v.getId();
        if (id == R.id.sixteen_to_nine_radio) {
            handleShootToggle16to9();
        } else if (id == R.id.four_to_trree_radio) {
            handleShootToggle4to3();
        } else if (id == R.id.one_to_one_radio) {
            selectSquare();
        }
    }

    private void selectSquare() {
        if (!oneToOneSelected) {
            oneToOneSelected = true;
            fourThreeSelected = false;
            sixteenNineSelected = false;
            oneToOneButton.setBackgroundResource(R.drawable.icon_11_pressed);
            fourThreeButton.setBackgroundResource(R.drawable.icon_34_normal);
            sixteenNineButton.setBackgroundResource(R.drawable.icon_916_normal);
            if (sizeListener != null) {
                sizeListener.onSquareSelected();
                // Report keys are 0 square, 1 four-by-three and 2 full, the same numbers as
                // cameraSizeType in CameraShootView. A report is sent only when a listener is set.
                reportSizeSelection(0);
            }
        }
    }

    private void applyDefaultSelection() {
        if (TieGroupState.getInstance().isFilterType22or23()) {
            if (!oneToOneSelected) {
                oneToOneSelected = true;
                fourThreeSelected = false;
                sixteenNineSelected = false;
                oneToOneButton.setBackgroundResource(R.drawable.icon_11_pressed);
                fourThreeButton.setBackgroundResource(R.drawable.icon_34_normal);
                sixteenNineButton.setBackgroundResource(R.drawable.icon_916_normal);
            }
        }
    }

    public void reportSizeSelection(int sizeKey) {
        // The key is sent as a string value under the name size.
        StatisticsAgent.reportWithPairs(22214, "size", "" + sizeKey);
    }

    private void handleShootToggle4to3() {
        if (!fourThreeSelected) {
            // 四三模式打开，1:1 和 16:9 不选择
            fourThreeSelected = true;
            oneToOneSelected = false;
            sixteenNineSelected = false;
            oneToOneButton.setBackgroundResource(R.drawable.icon_11_normal);
            fourThreeButton.setBackgroundResource(R.drawable.icon_34_pressed);
            sixteenNineButton.setBackgroundResource(R.drawable.icon_916_normal);
            if (sizeListener != null) {
                sizeListener.onFourThreeSelected();
                reportSizeSelection(1);
            }
        }
    }

    private void handleShootToggle16to9() {
        if (!sixteenNineSelected) {
            // 16:9模式打开，1:1 和 4:3 不选择
            sixteenNineSelected = true;
            oneToOneSelected = false;
            fourThreeSelected = false;
            oneToOneButton.setBackgroundResource(R.drawable.icon_11_normal);
            fourThreeButton.setBackgroundResource(R.drawable.icon_34_normal);
            sixteenNineButton.setBackgroundResource(R.drawable.icon_916_pressed);
            if (sizeListener != null) {
                sizeListener.onFullSizeSelected();
                reportSizeSelection(2);
            }
        }
    }
}
