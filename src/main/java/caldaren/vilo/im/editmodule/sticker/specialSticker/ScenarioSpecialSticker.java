/*
 * Base for the special sticker views: it reports a default size until width and height are set,
 * and it shows or hides the editing handles. scheduleUpdate posts a HideStickerRunnable that hides
 * them after the delay, while postUpdate shows them at once. Both need the three corner handles to
 * be set, but extraHandle may stay null.
 */
package caldaren.vilo.im.editmodule.sticker.specialSticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.editmodule.sticker.ScenarioSticker;
import caldaren.vilo.im.editmodule.sticker.StickerEventListener;
import caldaren.vilo.im.takevideomodule.takeNpa.NPAVideoDataModel;

import re.vilo.framework.utils.DensityUtils;

@Deprecated
public abstract class ScenarioSpecialSticker extends ScenarioSticker implements View.OnClickListener {
    protected int kind = 0;
    protected ImageView handleTopLeft, handleTopRight, handleBottomRight;
    protected float width, height;
    protected float touchX = 0, touchY = 0;
    public static int defaultSize = 110;
    public static final int iconSize = DensityUtils.dpToPx(44.0F);
    /**
     * Computed once at class load, so later changes to the public defaultSize do not reach it.
     */
    private static final int baseSize2 = DensityUtils.dpToPx(defaultSize);

    public ScenarioSpecialSticker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    @Override
    public float getStickerWidth() {
        // The default applies only when both sizes are under 0.001: 2 x 110dp - 44dp = 176dp, in
        // pixels. Otherwise width is returned, so width 0 with height 50 gives 0.
        return width < 0.001 && height < 0.001 ? baseSize2 * 2 - iconSize : width;
    }

    @Override
    public float getStickerHeight() {
        // Same test; the default height is 110dp - 44dp = 66dp.
        return width < 0.001 && height < 0.001 ? baseSize2 - iconSize : height;
    }

    @Override
    public void scheduleUpdate(int wait) {
        postDelayed(new HideStickerRunnable(this), wait);
    }

    @Override
    public void postUpdate() {
        handleTopLeft.setVisibility(VISIBLE);
        handleTopRight.setVisibility(VISIBLE);
        handleBottomRight.setVisibility(VISIBLE);
        if (extraHandle != null) extraHandle.setVisibility(VISIBLE);
    }

    private float pivotX = 0, pivotY = 0, scaleX = 0, scaleY = 0, rotation = 0, opacity = 0;
    protected float handleLeft = 0, handleTop = 0, handleRight = 0, handleBottom = 0;
    protected float dragStartX = 0, dragStartY = 0;
    private float centerRatio = 0.5f;
    protected TextView label;
    protected View content = null;
    protected ImageView extraHandle = null;

    private String stickerText = null;
    protected StickerEventListener listener;


    @Override
    public void onClick(View v) {
    }

    public NPAVideoDataModel getVideoDataModel(){
        return null;
    }
}
