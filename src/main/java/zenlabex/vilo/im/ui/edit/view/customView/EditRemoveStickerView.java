/*
 * Reacts to a vertical position passed in as height. setContentWidth shows the view, picks one of
 * two background tints, and tilts the cover image by 0 to 75 degrees. setContentHeight starts an
 * animated rotation through BeautyManager once the position reaches this view's band at the bottom
 * of the screen.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import caldaren.vilo.im.editmodule.sticker.ScenarioSticker;
import caldaren.vilo.im.editmodule.sticker.StickerContent;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.logic.effects.BeautyManager;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

public class EditRemoveStickerView extends LinearLayout implements StickerContent {

    protected View removeBackground;
    protected ImageView bodyView, coverView;
    private int baseHeight;
    Animator.AnimatorListener animatorListener;

    public EditRemoveStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditRemoveStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_remove_layout, this, true);
        bodyView = (ImageView) findViewById(R.id.remove_body);
        coverView = (ImageView) findViewById(R.id.remove_cover);
        removeBackground = findViewById(R.id.remove_bg);
        // The full screen height is the reference for every threshold in setContentWidth.
        baseHeight = DensityUtils.screenHeight;
    }

    @Override
    public int getContentHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void setContentWidth(int height) {
        if (getVisibility() == GONE) {
            bringToFront();
            setVisibility(VISIBLE);
        }

        // The shared ScenarioSticker bottom limit is filled with this view's measured height only
        // while it is still 0.
        if (ScenarioSticker.bottomLimit == 0) {
            ScenarioSticker.bottomLimit = getMeasuredHeight();
        }
        if (height > baseHeight - getContentHeight()) {
            removeBackground.setBackgroundColor(Color.parseColor("#b3f1572c"));
        } else {
            removeBackground.setBackgroundColor(Color.parseColor("#77f1572c"));
        }
        // The tilt grows linearly from the middle of the screen to the top of this view's band.
        // With a 2000 px screen and a 200 px view, half is 1000 and limit is 1800, so a height of
        // 1400 gives 75 * 400 / 800 = 37.5 degrees.
        int half = baseHeight / 2;
        int limit = baseHeight - getContentHeight();
        float degree = 75.0F * (height - half) / (limit - half);

        coverView.setPivotX(0);
        // The pivot is the cover's bottom-left corner, so the cover turns about that corner.
        coverView.setPivotY(coverView.getHeight());

        if (height > half && height < limit) {
            coverView.setRotation(-degree);
        } else if (height <= half) {
            coverView.setRotation(0);
        } else {
            coverView.setRotation(-75);
        }
    }

    @Override
    public void setContentHeight(int height) {
        // This threshold uses CaldaRenUtil's screen height rather than baseHeight. Positions above
        // the band return without any animation.
        if (height < CaldaRenUtil.getScreenHeight() - getContentHeight()) {
            return;
        }
        BeautyManager.getInstance().animateRotation(coverView, new RemoveStickerAnimListener(this));
    }

    @Override
    public void refresh() {
    }

    @Override
    public View getView() {
        return this;
    }
}
