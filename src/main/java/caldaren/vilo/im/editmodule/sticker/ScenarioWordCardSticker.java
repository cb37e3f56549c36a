package caldaren.vilo.im.editmodule.sticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import re.vilo.framework.utils.DensityUtils;

/**
 * Base of the word card stickers: a content image inside a frame, four handles around it and an
 * edit check box. The touch listeners move, turn and scale it through these fields.
 */
public class ScenarioWordCardSticker extends ScenarioSticker {
    /** room for a handle beside the content **/
    public static final int ICON_SIZE = DensityUtils.dpToPx(44.0f);
    /** padding of the frame around the content **/
    public static final int PADDING_LARGE = DensityUtils.dpToPx(60.0f);

    public RelativeLayout frameLayout;
    public ImageView contentImage;
    public ImageView leftHandle;
    public ImageView rightHandle;
    public ImageView topHandle;
    public ImageView bottomHandle;
    public CheckBox editCheckBox;
    public StickerEventListener stickerListener;
    public String text = "";
    /** content bounds, refreshed by getLocation **/
    public int contentLeft;
    public int contentTop;
    public float contentWidth;
    public float contentHeight;
    /** content size when the sticker was laid out **/
    public int originalContentWidth;
    public int originalContentHeight;
    public int baseWidth;
    public int anchorWidth;
    public int anchorHeight;
    public int maxWidth2 = DensityUtils.dpToPx(100.0f);
    public float rotation;
    public float scaleRate = 1.0f;
    public float touchRawX;
    public float touchRawY;
    public boolean wasSelected;
    /** the handles sit on the right side when the left one would leave the screen **/
    public boolean flashRight;
    public boolean textStrokeEnabled;
    /** whether the sticker follows the face **/
    public boolean tracking = true;

    public ScenarioWordCardSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also refreshes the content bounds that the touch listeners read.
     */
    @Override
    protected int[] getLocation() {
        // getX and getY are truncated to whole pixels before the content offsets are added.
        int[] location = new int[]{(int) getX(), (int) getY()};
        if (contentImage != null) {
            // This adds half of PADDING_LARGE. For example, at a density of 1, a sticker at x 100
            // with its image at x 0 gives a contentLeft of 130.
            contentLeft = location[0] + (int) contentImage.getX() + PADDING_LARGE / 2;
            contentTop = location[1] + (int) contentImage.getY() + PADDING_LARGE / 2;
            contentWidth = contentImage.getWidth();
            contentHeight = contentImage.getHeight();
        }
        return location;
    }

    @Override
    public int getStickerX() {
        return contentLeft;
    }

    @Override
    public int getStickerY() {
        return contentTop;
    }

    @Override
    public float getStickerWidth() {
        return contentWidth;
    }

    @Override
    public float getStickerHeight() {
        return contentHeight;
    }

    @Override
    public TieTieItem2 getItem() {
        // This base class always returns null from getItem and getTextInfo, so callers must handle
        // null.
        return null;
    }

    @Override
    public StickerItem getTextInfo() {
        return null;
    }

    /** whether the controls of a selected sticker show **/
    public boolean isControlsVisible() {
        // Only the left handle's visibility decides this, and isCloseShown gives the same answer.
        return leftHandle != null && leftHandle.getVisibility() == View.VISIBLE;
    }

    public boolean isCloseShown() {
        return isControlsVisible();
    }

    public boolean isEditButtonVisible() {
        return editCheckBox != null && editCheckBox.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isTrackChecked() {
        // Suppression overrides a checked box.
        return editCheckBox != null && editCheckBox.isChecked() && !StickerLayout.isSuppressed;
    }

    public void measureTextSize() {
        measureContent();
    }

    /** measures the content against its text; subclasses with text override it **/
    public void measureContent() {
    }

    @Override
    public void postUpdate() {
        // Posted, so the change runs after the current event has been handled. postUpdate shows
        // the controls, and scheduleUpdate hides them.
        post(new ShowControlsRunnable(this, View.VISIBLE));
    }

    @Override
    public void scheduleUpdate(int delay) {
        postDelayed(new ShowControlsRunnable(this, View.GONE), delay);
    }

    /** shows or hides the handles and the edit box **/
    void setControlsVisibility(int visibility) {
        // Null handles are skipped, so a subclass that lacks some handles can still call this.
        for (View view : new View[]{leftHandle, rightHandle, topHandle, bottomHandle, editCheckBox}) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** dims the controls while the sticker is dragged **/
    public void setContentAlpha(boolean dragging) {
        // Dragging sets the alpha to 0. The controls become invisible but keep their visibility
        // state.
        float alpha = dragging ? 0.0f : 1.0f;
        for (View view : new View[]{leftHandle, rightHandle, topHandle, bottomHandle, editCheckBox}) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    protected void setDimmed(boolean dimmed) {
        if (contentImage != null) {
            contentImage.setAlpha(dimmed ? 0.5f : 1.0f);
        }
    }

    /** lets the frame follow the content's new height **/
    public void updateFrameHeight(int height) {
        if (frameLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        params.height = height;
        frameLayout.setLayoutParams(params);
    }

    /** takes the scaled size as the new original size once a scale gesture ends **/
    public void updateOutlineBitmap() {
        if (contentImage == null) {
            return;
        }
        // The frame padding is included. For example, a 200 px image at a density of 2 gives 200 +
        // 120 = 320.
        originalContentWidth = contentImage.getWidth() + PADDING_LARGE;
        originalContentHeight = contentImage.getHeight() + PADDING_LARGE;
    }

    @Override
    public void animateControls() {
        animateViews(this);
    }

    /** bottom edge of the sticker on the screen **/
    public float getBottomEdge() {
        return getStickerY() + getStickerHeight();
    }

    /** whether a point is outside the box in the middle of the screen that stickers must keep to **/
    protected boolean isOutsideBounds(float x, float y) {
        // Integer halves. For example, on a 1080 × 1920 screen with a boundsWidth of 800, x must
        // stay within 140..940.
        int centerX = DensityUtils.screenWidth / 2;
        int centerY = DensityUtils.screenHeight / 2;
        return x < centerX - boundsWidth / 2 || y < centerY - boundsHeight / 2
                || x > centerX + boundsWidth / 2 || y > centerY + boundsHeight / 2;
    }

    /** whether a point is off the screen **/
    protected boolean isBeyondScreen(float x, float y) {
        // Points exactly on the right edge or on the bottom limit still count as on screen.
        return x < 0 || y < 0 || x > DensityUtils.screenWidth || y > DensityUtils.screenHeight - bottomLimit;
    }

    /**
     * Moves a point that was dropped out of bounds back: the pivot goes from (fromX, fromY) to
     * (toX, toY) while the body goes from (bodyFromX, bodyFromY) to (bodyToX, bodyToY).
     */
    protected void startOutOfBoundsAnimation(float fromX, float fromY, float toX, float toY, int bodyToX, int bodyToY,
                                             int bodyFromX, int bodyFromY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The fraction runs from 0 to 1 over 300 ms.
        animator.setDuration(300L);
        animator.addUpdateListener(new OutOfBoundsUpdater(this, bodyFromX, bodyFromY, bodyToX, bodyToY));
        animator.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
