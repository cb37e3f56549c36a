/*
 * The base sticker view that the scenario stickers extend: it controls whether touches are
 * delivered, checks whether a sticker's centre has left a box in the middle of the screen, and
 * animates views along a straight line. Its geometry and item getters return zero or null and its
 * control hooks do nothing. The off-screen and group tests here therefore reflect a real sticker
 * only once a subclass overrides getStickerX/Y, getStickerWidth/Height and getItem. animateTo runs
 * one ValueAnimator per view and reports the end through StickerAnimatorListener.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.GeometryUtil;
import re.vilo.framework.utils.DensityUtils;

public class ScenarioSticker extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Read once, when the class loads.
     */
    public static final int screenWidth = DensityUtils.screenWidth;
    protected static int baseSize = 160;
    /** 贴图金色分割比例 **/
    public final float goldenRatio = 0.618f;
    /** 默认内边距22dp **/
    public static final int defaultPadding = DensityUtils.dpToPx(22);
    /** 是否响应触摸 **/
    public boolean touchEnabled = true;
    /** 屏幕中心判定框长宽 **/
    protected int boundsWidth;
    protected int boundsHeight;
    /** 贴图底部禁止高度 **/
    public static int bottomLimit;
    /**
     * 138 dp in pixels; the subclasses pass it as the last argument of their track toasts.
     */
    protected int dragThreshold = DensityUtils.dpToPx(138);
    /** 贴图基础坐标 **/
    protected int marginLeft = 0;
    protected int marginTop = 0;
    protected int marginRight = 0;
    protected int marginBottom = 0;
    protected float lastX = 0;
    protected float lastY = 0;
    protected int lastRotation = 0;

    public ScenarioSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so neither this view nor its children receive it
        // while touch is disabled.
        if (!touchEnabled)
            return true;
        return super.dispatchTouchEvent(ev);
    }

    protected int[] getLocation() {
        return new int[2];
    }

    /**
     * 判定贴图是否已经出屏幕
     *
     * @return 返回当前贴图中心点距离屏幕中心点是否超出限定框 boundsWidth/boundsHeight
     * Boolean true:超出屏幕 false:在屏幕中
     */
    protected boolean isOffScreen() {
        // The centre is getStickerX plus half the width. For example, on a 1080 px screen with
        // boundsWidth 600, a centre x below 240 or above 840 counts as off screen.
        float x = getStickerX() + getStickerWidth() / 2;
        float y = getStickerY() + getStickerHeight() / 2;
        float bottom = getStickerY() + getStickerHeight() / 2;
        int centerX = DensityUtils.screenWidth / 2;
        int centerY = DensityUtils.screenHeight / 2;
        return x < centerX - boundsWidth / 2 || y < centerY - boundsHeight / 2 || x > centerX + boundsWidth / 2 || y > centerY + boundsHeight / 2 && bottom < DensityUtils.screenHeight - bottomLimit;
    }

    public boolean isSpecialGroup() {
        // False when there is no item, as in this base class; otherwise true only for the three
        // group types listed.
        return (getItem() != null) && (getItem().getGroupType() == 13
                || getItem().getGroupType() == 12
                || getItem().getGroupType() == 29);
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    protected void animateControls() {
        if (!touchEnabled)
            return;
        animateViews(new View[] { this });
    }

    public void scheduleUpdate(final int duration) {
    }

    public  float getStickerWidth() {
        return 0.0f;
    }

    public  StickerItem getTextInfo() {
        return null;
    }

    public float getStickerHeight() {
        return 0.0f;
    }

    public TieTieItem2 getItem() {
        return null;
    }

    public boolean isTrackChecked() {
        return false;
    }

    public void release() {
    }

    public int getStickerX() {
        return 0;
    }

    public int getStickerY() {
        return 0;
    }

    public void showControls() {
    }

    /** shows the controls again after a touch; stickers with controls override it **/
    public void postUpdate() {
    }

    public boolean isTrackSticker() {
        return TieTieItem2.isTrackSticker(getItem());
    }

    protected void animateViews(final View... views) {
        // Animates from (marginLeft, marginTop) to (marginRight, marginBottom); with every margin
        // at its default 0, the distance is 0.
        animateTo(getMarginLeft(), getMarginTop(), getMarginRight(), getMarginBottom(), new NoOpCallback(this), views);
    }

    protected void animateTo(final int originX, final int originY, final int destinationX, final int destinationY, final View... views) {
        animateTo(originX, originY, destinationX, destinationY, null, views);
    }

    protected void animateTo(final int originX, final int originY, final int destinationX, final int destinationY, final AnimationEndCallback endCallback, final View... views) {
        // Each view gets its own animator, and all of them share the same path, duration and end
        // callback.
        for (final View view : views) {
            final ValueAnimator animator = new ValueAnimator();
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // The straight-line distance sets the animated range, and the direction's sine and
            // cosine go to TranslationUpdater together with the origin and end x.
            final int maxDistance = GeometryUtil.distance(originX, originY, destinationX, destinationY);
            final double angle = GeometryUtil.angle(originX, originY, destinationX, destinationY);
            final double sin = Math.sin(angle);
            final double cos = Math.cos(angle);
            // Runs for 500 ms with ease-in-out timing.
            animator.setDuration(500L);
            animator.setIntValues(0, maxDistance);
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new TranslationUpdater(this, originX, destinationX, view, maxDistance, cos, originY, sin));
            animator.removeAllListeners();
            // endCallback is null when this is reached through the five-argument overload.
            animator.addListener(new StickerAnimatorListener(this, view, endCallback));
            animator.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
