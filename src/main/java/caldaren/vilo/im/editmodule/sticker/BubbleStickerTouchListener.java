/*
 * Routes touches on a bubble sticker's body, resize handle and pivot handle to three gesture
 * handlers that move the whole bubble, scale it about its center, or move only its pivot point.
 * Each handler snapshots state into this listener's fields on ACTION_DOWN and previews changes on
 * ACTION_MOVE. On release it writes the results back into the sticker's lastX/lastY, pivotX/pivotY
 * and bg fields. Positions come from raw screen coordinates, and pivots are clamped to the screen
 * and a bottom limit. The sticker's listener is notified at each stage.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.editmodule.layoutconst.CropLayoutHelper;
import caldaren.vilo.im.util.PinyinUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

/**
 * Handles touch events for drag, resize, and clamped movement.
 */
class BubbleStickerTouchListener implements View.OnTouchListener {
    /**
     * Here pivotX/pivotY are the bubble background's screen center captured for resizing, separate
     * from sticker.pivotX/pivotY; initialDistance is the finger's starting distance from that
     * center.
     */
    private float initialDistance, pivotX, pivotY;
    /**
     * Pivot position proposed by the last clampPosition call, committed to the sticker only on
     * release.
     */
    private float clampedX, clampedY;
    private float downRawX, downRawY;
    /**
     * Translation the content would have after the current gesture; it becomes lastX/lastY only on
     * release.
     */
    private float startTransX, startTransY;
    /**
     * Background center cached on drag down and passed to PinyinUtil.isMoveValid on every move.
     */
    private float centerX, centerY;
    private float startWidth, startHeight;
    final ScenarioBubbleSticker sticker;

    BubbleStickerTouchListener(ScenarioBubbleSticker outer) {
        this.sticker = outer;
        this.downRawX = 0;
        this.downRawY = 0;
        this. startTransX = 0;
        this.startTransY = 0;
        this.centerX = 0;
        this.centerY =0 ;
        this.clampedX = 0;
        this.clampedY = 0;
        this.initialDistance = 0;
    }

    /**
     * Lets a drag step proceed only when PinyinUtil.isMoveValid accepts the cached center and
     * offset. On success it records lastX/lastY plus the offset as the pending translation;
     * otherwise the previous pending value stays.
     */
    private boolean isWithinDragArea(float dx, float dy) {
        if (PinyinUtil.isMoveValid(centerX, centerY, dx, dy)) {
            startTransX = sticker.lastX + dx;
            startTransY = sticker.lastY + dy;
            return true;
        }
        return false;
    }

    /**
     * Offsets the sticker's committed pivot by the finger delta and clamps x to [0, screenWidth]
     * and y to [0, screenHeight - bottomLimit]. For example, pivotX 50 with dx -80 gives -30,
     * which is stored as 0. Always returns true.
     */
    private boolean clampPosition(float dx, float dy) {
        float newX = sticker.pivotX + dx;
        float newY = sticker.pivotY + dy;
        int screenW = DensityUtils.screenWidth;
        int screenH = DensityUtils.screenHeight;
        if (newX < 0) newX = 0;
        if (newX > screenW) newX = screenW;
        if (newY < 0) newY = 0;
        if (newY > DensityUtils.screenHeight - sticker.bottomLimit) {
            newY = DensityUtils.screenHeight - sticker.bottomLimit;
        }
        clampedX = newX;
        clampedY = newY;
        return true;
    }

    private void cacheCenter() {
        // Refreshes bgX/bgY before they are used as the background's top-left corner.
        sticker.getLocation();
        centerX = sticker.bgX + sticker.backgroundSvg.getWidth() / 2;
        centerY = sticker.bgY + sticker.backgroundSvg.getHeight() / 2;
    }

    /**
     * Vertical screen limit for the end handle: CropLayoutHelper.screenSize, extended by
     * StickerLayout.handleSize when StickerLayout.enabled is set.
     */
    private int videoHeightLimit() {
        int limit = CropLayoutHelper.screenSize;
        if (StickerLayout.enabled) {
            limit += StickerLayout.handleSize;
        }
        return limit;
    }

    /**
     * Hides the view once its vertical center on screen passes videoHeightLimit. Above that line,
     * the view is made opaque only when tracking is checked and StickerLayout.isSuppressed is
     * false; otherwise it keeps its current alpha.
     */
    private void updateAlphaByPosition(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int yCenter = loc[1] + view.getHeight() / 2;
        Logger.catchInfo("change", "y=" + yCenter + " videoHeight=" + videoHeightLimit() + " anchor_xy[0]->" + loc[0]);
        if (yCenter > videoHeightLimit()) {
            view.setAlpha(0f);
        } else if (sticker.trackCheckBox.isChecked() && !StickerLayout.isSuppressed) {
            view.setAlpha(1f);
        }
    }

    /**
     * Picks the gesture by the touched view's id and raises the sticker above its siblings first;
     * touches on any other view are not consumed.
     */
    @Override public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id == ViewIds.stickerBody) {
            sticker.bringToFront();
            return onMoveTouch(event);
        } else if (id == ViewIds.resizeHandle) {
            sticker.bringToFront();
            return onResizeTouch(event);
        } else if (id == ViewIds.pivotHandle) {
            sticker.bringToFront();
            return onClampedMoveTouch(event);
        }
        return false;
    }

    // ───────── Drag (move) ─────────
    private boolean onMoveTouch(MotionEvent event) {
        sticker.boundsChecked = false;
        // With the close control shown and the rotate handle gone, the down event is not consumed,
        // so the rest of that gesture does not arrive here.
        if (sticker.isCloseShown() && sticker.rotateHandle.getVisibility() == View.GONE) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Records whether the sticker already showed its close control, which later
                // decides whether a tap opens text editing.
                sticker.shadowVisible = sticker.isCloseShown();
                // Raw coordinates are truncated to whole pixels here, and every move delta is
                // measured from them.
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                sticker.marginLeft = (int) sticker.contentLayout.getTranslationX();
                sticker.marginTop = (int) sticker.contentLayout.getTranslationY();
                startTransX = sticker.lastX;
                startTransY = sticker.lastY;
                clampedX = sticker.pivotX;
                clampedY = sticker.pivotY;
                if (sticker.listener != null) sticker.listener.onStickerSelected(sticker);
                sticker.setContentAlpha(true);
                // Must run on down because isWithinDragArea reads the cached center on every move.
                cacheCenter();
                if (sticker.trackCheckBox.isChecked()) {
                    sticker.scheduleUpdate(0);
                    sticker.endHandle.setAlpha(1f);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isWithinDragArea(event.getRawX() - downRawX, event.getRawY() - downRawY)) {
                    if (clampPosition(event.getRawX() - downRawX, event.getRawY() - downRawY)) {
                        sticker.translateViews(startTransX, startTransY);
                        if (sticker.listener != null) sticker.listener.onStickerDragged(sticker.getBottomEdge(), sticker);
                        // The background sits bgOffset inside the content on both axes, so its
                        // corner follows the pending translation plus that offset.
                        sticker.bgX = (int) (startTransX + sticker.bgOffset);
                        sticker.bgY = (int) (startTransY + sticker.bgOffset);
                        sticker.updateBubbleLayout(clampedX, clampedY);
                        updateAlphaByPosition(sticker.endHandle);
                    }
                } else {
                    Logger.catchWarn("changeViewDirection", "the can move is error, the event.getRawX() is : " + event.getRawX());
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                sticker.marginRight = (int) sticker.contentLayout.getTranslationX();
                sticker.marginBottom = (int) sticker.contentLayout.getTranslationY();
                // A release beyond the screen animates the bubble back. destX/destY are built from
                // the still uncommitted lastX/lastY, so the sticker returns to where the drag
                // started and the pending translation and pivot are dropped.
                if (sticker.isBeyondScreen(clampedX, clampedY)) {
                    sticker.startHandle.setVisibility(View.GONE);
                    int destX = (int) (sticker.lastX + sticker.bgOffset);
                    int destY = (int) (sticker.lastY + sticker.bgOffset);
                    sticker.startOutOfBoundsAnimation(sticker.pivotX, sticker.pivotY, clampedX, clampedY, destX, destY, sticker.bgX, sticker.bgY);
                    sticker.bgX = destX;
                    sticker.bgY = destY;
                    sticker.animateControls();
                } else {
                    // Otherwise the pending translation and clamped pivot become the committed
                    // state read by the next gesture.
                    sticker.lastX = startTransX;
                    sticker.lastY = startTransY;
                    sticker.pivotX = clampedX;
                    sticker.pivotY = clampedY;
                    if (sticker.startHandle != null && sticker.trackCheckBox.isChecked()) {
                        sticker.startHandle.setVisibility(View.VISIBLE);
                    }
                }
                if (sticker.trackCheckBox.isChecked()) {
                    sticker.postUpdate();
                    sticker.endHandle.setAlpha(0f);
                }
                sticker.setContentAlpha(false);
                // True when the finger moved less than 10 px on each axis since down, e.g. down at
                // (200, 300) and up at (205, 296).
                boolean isDoubleClicked = Math.abs(event.getRawX() - downRawX) < 10 && Math.abs(event.getRawY() - downRawY) < 10;
                if (sticker.listener != null) sticker.listener.onStickerMoved(sticker, sticker.getBottomEdge(), true, !isDoubleClicked);
                // A short tap on a sticker that already showed its close control opens text
                // editing and returns false instead of consuming the up event.
                if (isDoubleClicked && sticker.shadowVisible) {
                    if (sticker.listener != null) {
                        sticker.listener.onTextEdit(sticker, sticker.textDesc);
                    }
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    // ───────── Resize (scale) ─────────
    private float scaleFactor(float rawX, float rawY) {
        // The distance is truncated to int before the ratio, and the factor is held in [0.3, 10].
        // With initialDistance 100, a distance of 250 gives 2.5, 20 gives 0.3 and 1500 gives 10.
        int distance = (int) PinyinUtil.distanceBetween(pivotX, pivotY, rawX, rawY);
        float factor = distance / initialDistance;
        if (factor > 0.3 && factor < 10.0f) {
            return factor;
        }
        if (factor <= 0.3) {
            return 0.3f;
        }
        if (factor >= 10.0f) {
            return 10.0f;
        }
        return factor;
    }

    private boolean onResizeTouch(MotionEvent event) {
        sticker.boundsChecked = false;
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTransX = sticker.lastX;
                startTransY = sticker.lastY;
                int[] loc = new int[2];
                sticker.backgroundSvg.getLocationOnScreen(loc);
                // Scaling is measured from the background's center on screen, so dragging the
                // handle away from it grows the bubble and dragging toward it shrinks it.
                pivotX = loc[0] + sticker.bgWidth / 2f;
                pivotY = loc[1] + sticker.bgHeight / 2f;
                startWidth = sticker.contentLayout.getWidth();
                startHeight = sticker.contentLayout.getHeight();
                if (sticker.listener != null) sticker.listener.onDismiss();
                initialDistance = (int)PinyinUtil.distanceBetween(pivotX, pivotY, rawX, rawY);
                sticker.postUpdate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Commits the last centered translation; the size and bg fields were already
                // written during the moves.
                sticker.lastX = startTransX;
                sticker.lastY = startTransY;
                break;
            case MotionEvent.ACTION_MOVE:
                float factor = scaleFactor(rawX, rawY);
                // Size scales from the width and height captured on down, not from the previous
                // move, so factors do not compound.
                int newWidth = (int) (startWidth * factor);
                int newHeight = (int) (startHeight * factor);
                // Sizes wider than the screen or below maxWidth2 or minHeight are skipped, and the
                // last accepted size stays.
                if (newWidth > ScenarioSticker.screenWidth) return true;
                if (newWidth < sticker.maxWidth2 || newHeight < sticker.minHeight) return true;
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) sticker.bubbleText.getLayoutParams();
                // The text area is inset by bgOffset on every side of the content.
                textParams.width = newWidth - sticker.bgOffset * 2;
                textParams.height = newHeight - sticker.bgOffset * 2;
                sticker.bubbleText.setLayoutParams(textParams);
                RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams) sticker.contentLayout.getLayoutParams();
                sizeParams.width = newWidth;
                sizeParams.height = newHeight;
                sticker.contentLayout.setLayoutParams(sizeParams);
                // Shifting by half the size change keeps the center fixed: a startWidth of 400
                // grown to 600 moves the translation 100 px left.
                startTransX = sticker.lastX + (startWidth - newWidth) / 2.0f;
                startTransY = sticker.lastY + (startHeight - newHeight) / 2.0f;
                sticker.translateViews(startTransX, startTransY);
                sticker.bgWidth = newWidth - sticker.bgOffset * 2;
                sticker.bgHeight = newHeight - 2 * sticker.bgOffset;
                sticker.bgX = (int) (startTransX + sticker.bgOffset);
                sticker.bgY = (int) (startTransY + sticker.bgOffset);
                // The tail's stroke scales with the new background width, then the tail is
                // redrawn.
                sticker.tailView.setStrokeScale(sticker.bgWidth);
                sticker.tailView.invalidate();
                break;
        }
        return true;
    }

    // ───────── Clamped movement ─────────
    private boolean onClampedMoveTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                clampedX = sticker.pivotX;
                clampedY = sticker.pivotY;
                if (sticker.trackCheckBox.isChecked()) {
                    sticker.endHandle.setAlpha(1f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Previews the clamped pivot at once, while sticker.pivotX/pivotY stay unchanged
                // until release.
                if (clampPosition(event.getRawX() - downRawX, event.getRawY() - downRawY)) {
                    sticker.updateBubbleLayout(clampedX, clampedY);
                }
                if (sticker.listener != null) sticker.listener.onPivotMoved();
                updateAlphaByPosition(sticker.endHandle);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pivot released outside the sticker's bounds is redrawn at the committed pivot,
                // which discards the move; otherwise the clamped point is committed.
                if (sticker.isOutsideBounds(clampedX, clampedY)) {
                    sticker.updateBubbleLayout(sticker.pivotX, sticker.pivotY);
                } else {
                    sticker.pivotX = clampedX;
                    sticker.pivotY = clampedY;
                }
                if (sticker.trackCheckBox.isChecked()) {
                    sticker.endHandle.setAlpha(0f);
                }
                if (sticker.listener != null) {
                    sticker.listener.onPivotReleased(sticker);
                }
                break;
        }
        return true;
    }
}
