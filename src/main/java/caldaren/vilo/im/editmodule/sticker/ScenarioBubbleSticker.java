/*
 * A speech-bubble sticker: a content layout with a background SVG, text, outline and control
 * buttons, plus a tail view that stretches from the bubble's centre to a point marked by start and
 * end handles. getLocation reads the content layout position and background size into bgX, bgY,
 * bgWidth and bgHeight. The sticker getters, updateBubbleLayout and the removal checks all depend
 * on those values, so it has to run after layout and before them. translateViews moves the body
 * views together, while updateBubbleLayout moves the handles and reshapes the tail. Click and
 * check events go to a StickerEventListener when one is set.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.LayoutIds;
import caldaren.vilo.im.MessageIds;
import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.editmodule.layoutconst.LegacyStickerRenderController;
import caldaren.vilo.im.editmodule.sticker.outline.CustomBubbleTextView;
import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.ViewBitmapUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ToastManager;

public class ScenarioBubbleSticker extends ScenarioWordCardSticker implements View.OnClickListener {
    private static final String logTag;
    /**
     * Offset from the content layout's origin to the bubble background; getLocation adds it to
     * both axes.
     */
    static final int bgOffset;
    private static final int startHandleSize;
    private static final int endHandleSize;
    static final int maxWidth;
    static final int minHeight;
    /**
     * Width of the tail view; its x translation is reduced by half of this so the tail is centred
     * on the bubble centre.
     */
    private static final int tailWidth;
    private Typeface typeface2;
    private int textColor;
    String textDesc;
    private float textSize;
    private float scale;
    float pivotX;
    float pivotY;
    boolean boundsChecked;
    private BubbleStickerTouchListener touchListener;
    CustomBubbleTextView bubbleText;
    private CustomSvgView outlineSvg;
    CustomSvgView backgroundSvg;
    BubbleTailView tailView;
    private int touchSlop;
    private LegacyStickerRenderController helper;
    private final int padding;
    CheckBox trackCheckBox;
    RelativeLayout contentLayout;
    private TieTieItem2 item;
    int bgX;
    int bgY;
    float bgWidth;
    float bgHeight;
    ImageView rotateHandle;
    ImageView closeButton;
    ImageView editButton;
    ImageView startHandle;
    ImageView endHandle;
    boolean shadowVisible;
    StickerEventListener listener;

    static {
        logTag = "ScenarioBubbleSticker";
        // These dp sizes are turned into pixels once, when the class is first loaded.
        bgOffset = DensityUtils.dpToPx(30.0F);
        startHandleSize = DensityUtils.dpToPx(80.0F);
        endHandleSize = DensityUtils.dpToPx(80.0F);
        tailWidth = DensityUtils.dpToPx(100.0F);
        maxWidth = DensityUtils.dpToPx(142.0F);
        minHeight = DensityUtils.dpToPx(112.0F);
    }

    public ScenarioBubbleSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.typeface2 = Typeface.DEFAULT;
        this.textColor = Color.BLACK;
        this.textDesc = "-";
        // Stored in pixels, converted from 18 dp.
        this.textSize = DensityUtils.dpToPx(18.0F);
        this.scale = 1.0F;
        this.pivotX = 0.0F;
        this.pivotY = 0.0F;
        // The touch listener and the render helper each get a reference to this sticker.
        this.touchListener = new BubbleStickerTouchListener(this);
        this.touchSlop = 0;
        this.helper = new LegacyStickerRenderController(this);
        this.padding = DensityUtils.dpToPx(50.0F);
    }

    /**
     * Must run after layout: it reads the content layout position and the background's measured
     * size, and stores the values that every sticker getter, the tail layout and the removal
     * checks use.
     */
    protected int[] getLocation() {
        int[] location = new int[]{(int)this.contentLayout.getX(), (int)this.contentLayout.getY()};
        this.bgWidth = (float)this.backgroundSvg.getMeasuredWidth();
        this.bgHeight = (float)this.backgroundSvg.getMeasuredHeight();
        // The tail's stroke scale is set from the background width each time the location is read.
        this.tailView.setStrokeScale(this.bgWidth);
        // Background origin = content layout position + bgOffset; with bgOffset at 60 px, a layout
        // at (40, 80) gives bgX 100 and bgY 140. The returned array keeps the layout position
        // without the offset.
        this.bgX = location[0] + bgOffset;
        this.bgY = location[1] + bgOffset;
        Logger.catchVerbose(logTag, "bgWidth=" + this.bgWidth + " bgHeight=" + this.bgHeight + " bgX: " + this.bgX + " bgY: " + this.bgY);
        return location;
    }

    public TieTieItem2 getItem() {
        return this.item;
    }

    public boolean isTrackChecked() {
        // True only for a track item whose check box exists and is checked, while StickerLayout is
        // not suppressed.
        return TieTieItem2.isTrackSticker(this.item) && this.trackCheckBox != null && this.trackCheckBox.isChecked() && !StickerLayout.isSuppressed;
    }

    /**
     * Gives the body views the same translation so they stay lined up with each other.
     */
    final void translateViews(float x, float y) {
        this.contentLayout.setTranslationX(x);
        this.contentLayout.setTranslationY(y);
        this.bubbleText.setTranslationX(x);
        this.bubbleText.setTranslationY(y);
        this.outlineSvg.setTranslationX(x);
        this.outlineSvg.setTranslationY(y);
        this.editButton.setTranslationX(x);
        this.editButton.setTranslationY(y);
        this.trackCheckBox.setTranslationX(x);
        this.trackCheckBox.setTranslationY(y);
        this.rotateHandle.setTranslationX(x);
        this.rotateHandle.setTranslationY(y);
    }

    final void updateBubbleLayout(float x, float y) {
        // Both handles are centred on (x, y) by subtracting half their size; the tail then starts
        // at the bubble centre and is stretched and turned to reach (x, y).
        int startX = (int)x - startHandleSize / 2;
        int startY = (int)y - startHandleSize / 2;
        this.startHandle.setTranslationX((float)startX);
        this.startHandle.setTranslationY((float)startY);
        int endX = (int)x - endHandleSize / 2;
        int endY = (int)y - endHandleSize / 2;
        this.endHandle.setTranslationX((float)endX);
        this.endHandle.setTranslationY((float)endY);
        // Bubble centre from the values stored by getLocation, using integer halves; for example,
        // bgX 100 and bgWidth 200 give centerX 200.
        int centerX = this.bgX + (int)this.bgWidth / 2;
        int centerY = this.bgY + (int)this.bgHeight / 2;
        // The tail's top edge starts at the centre, shifted left by half its width so it is
        // centred horizontally.
        this.tailView.setTranslationX((float)(centerX - tailWidth / 2));
        this.tailView.setTranslationY((float)centerY);
        float dy = (float)centerY - y;
        float dx = (float)centerX - x;
        // Tail length is the straight distance from the centre to (x, y), cut to an int as the
        // tail's layout height. For example, centre (200, 300) and point (260, 380) give dx -60,
        // dy -80 and a length of 100.
        double length = Math.sqrt((double)(dy * dy + dx * dx));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.tailView.getLayoutParams();
        params.height = (int)length;
        this.tailView.setLayoutParams(params);
        // ViewBitmapUtil.angle gets the centre, a point one pixel straight below it and (x, y), so
        // the angle is taken against the downward direction in which the unrotated tail's height
        // runs.
        float rotation = (float)ViewBitmapUtil.angle((double)centerX, (double)centerY, (double)centerX, (double)(centerY + 1), (double)x, (double)y);
        this.tailView.setRotation((float)((double)rotation));
    }

    private void layoutBubble(float touchX, float touchY, float endTouchX, float endTouchY, float fromBgX, float fromBgY, float toBgX, float toBgY) {
        int startX = (int)touchX - startHandleSize / 2;
        int startY = (int)touchY - startHandleSize / 2;
        int halfStartWidth = startHandleSize / 2;
        int halfStartHeight = startHandleSize / 2;
        int fromX = (int)touchX - endHandleSize / 2;
        int fromY = (int)touchY - endHandleSize / 2;
        int toX = (int)endTouchX - endHandleSize / 2;
        int toY = (int)endTouchY - endHandleSize / 2;
        this.endHandle.setTranslationX((float)toX);
        this.endHandle.setTranslationY((float)toY);
        this.animateTo(fromX, fromY, toX, toY, new BubblePlacementCallback(this, startX, startY), new View[]{this.endHandle});
        int tailFromX = (int)(fromBgX + this.bgWidth / 2.0F);
        int tailFromY = (int)(fromBgY + this.bgHeight / 2.0F);
        int tailToX = (int)(toBgX + this.bgWidth / 2.0F);
        int tailToY = (int)(toBgY + this.bgHeight / 2.0F);
        this.animateTo(tailFromX - tailWidth / 2, tailFromY, tailToX - tailWidth / 2, tailToY, new View[]{this.tailView});
        float dy = (float)tailFromY - touchY;
        float dx = (float)tailFromX - touchX;
        double length = Math.sqrt((double)(dy * dy + dx * dx));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.tailView.getLayoutParams();
        params.height = (int)length;
        this.tailView.setLayoutParams(params);
        float rotation = (float)ViewBitmapUtil.angle((double)tailFromX, (double)tailFromY, (double)tailFromX, (double)(tailFromY + 1), (double)touchX, (double)touchY);
        this.tailView.setRotation((float)((double)rotation));
    }

    public void onClick(View view) {
        // Only the sticker button acts, and only when a listener is set; the click is reported as
        // a delete request.
        if(view.getId() == ViewIds.stickerButton && this.listener != null) {
            this.listener.onDeleteClick(this);
        }

    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(button.getId() == ViewIds.trackCheckBox) {
            // The toast appears only when the box is visible and the tracking flag is set, but the
            // listener hears of every change to this box.
            if(this.trackCheckBox.getVisibility() == View.VISIBLE && this.tracking) {
                ToastManager.showBottomCenterToastRes(this.getContext(), isChecked?MessageIds.trackOn:MessageIds.trackOff, LayoutIds.toastLayout, ViewIds.toastText, 0, Color.BLACK, this.dragThreshold);
            }

            if(this.listener != null) {
                this.listener.onTrackCheckedChanged(this);
            }
        }

    }

    public int getStickerX() {
        return this.bgX;
    }

    public int getStickerY() {
        return this.bgY;
    }

    public float getStickerWidth() {
        return this.bgWidth;
    }

    public float getStickerHeight() {
        return this.bgHeight;
    }

    public void scheduleUpdate(int delay) {
        // Posts a HideBubbleViewsTask to the view's message queue to run after delay milliseconds.
        this.postDelayed(new HideBubbleViewsTask(this), delay);
    }

    public void showControls() {
        // Queues ShowBubbleViewsTask on the UI thread behind pending messages instead of running
        // it at once.
        this.post(new ShowBubbleViewsTask(this));
    }

    public boolean isEditButtonVisible() {
        return this.editButton.getVisibility() == View.VISIBLE;
    }

    public boolean isCloseButtonVisible() {
        return this.closeButton.getVisibility() == View.VISIBLE;
    }

    public StickerItem getTextInfo() {
        return this.helper.stickerItem;
    }

    protected void setDimmed(boolean dimmed) {
        // Only the text is set to half alpha; the background and controls keep theirs.
        this.bubbleText.setAlpha(dimmed?0.5F:1.0F);
    }

    protected boolean isOutOfBounds(float x, float y) {
        // Tests the point against a box of boundsWidth by boundsHeight centred on the screen; for
        // example, a 1080 px screen with boundsWidth 600 accepts x from 240 to 840.
        int centerX = DensityUtils.screenWidth / 2;
        int centerY = DensityUtils.screenHeight / 2;
        return x < (float)(centerX - this.boundsWidth / 2) || y < (float)(centerY - this.boundsHeight / 2) || x > (float)(centerX + this.boundsWidth / 2) || y > (float)(centerY + this.boundsHeight / 2);
    }

    protected boolean shouldRemove(float x, float y) {
        // A sticker whose stored y plus half its height lies below screenHeight minus bottomLimit
        // is never removed. Otherwise it is removed when the base off-screen test or the point
        // test reports it out of bounds.
        return this.getStickerY() + this.getStickerHeight() / 2.0F > (float)(DensityUtils.screenHeight - bottomLimit)?false:(super.isOffScreen()?true:this.isOutOfBounds(x, y));
    }

    public void animateControls() {
        // Animates the same body views that translateViews moves.
        this.animateViews(new View[]{this.contentLayout, this.bubbleText, this.outlineSvg, this.editButton, this.trackCheckBox, this.rotateHandle});
    }

    final float getBottomY() {
        // When StickerLayout is enabled, the handle size is added below the half-height point.
        return !StickerLayout.enabled?this.getStickerY() + this.getStickerHeight() / 2.0F:this.getStickerY() + this.getStickerHeight() / 2.0F + (float)StickerLayout.handleSize;
    }
}
