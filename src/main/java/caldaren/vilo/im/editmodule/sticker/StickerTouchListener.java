/*
 * A single listener serves a word-card sticker's content, frame and rotate-button views, which it
 * tells apart by view id. A drag translates the sticker by the pointer's total offset from the
 * press point and, on each move, chooses which corner icon stays visible from whether the icons
 * remain on screen. Release commits the offset into the sticker's lastX/lastY and reports a click
 * or a move to its event listener. A rotate gesture turns the sticker about the content centre and
 * scales it by the pointer's distance from that centre, rewriting layout params. Values stored on
 * ACTION_DOWN are what MOVE and UP measure from.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.editmodule.layoutconst.CropLayoutHelper;
import caldaren.vilo.im.util.PinyinUtil;
import caldaren.vilo.im.util.ViewBitmapUtil;
import re.vilo.framework.logging.Logger;

/**
 * Touch handling of a word-card sticker: the content views drag it, the control button
 * rotates and scales it.
 */
class StickerTouchListener implements View.OnTouchListener {
    final JJScenarioWordCardSticker sticker;
    /**
     * Set on release to lastY plus the release raw Y minus the Y translation saved at press.
     */
    float offsetY;
    /**
     * Press point of a rotate gesture and the angle added since then; the delta joins
     * sticker.rotation only on release.
     */
    private float downRawX = 0, downRawY = 0, rotationDelta = 0;
    /**
     * Content centre in screen pixels captured at drag press, plus the translation from the last
     * accepted move; moveX/moveY stay 0 until tryMove accepts a move.
     */
    protected float centerX = 0, centerY = 0, moveX = 0, moveY = 0;
    /**
     * Pointer distance from the content centre at rotate press, truncated to whole pixels; every
     * scale in that gesture is divided by it.
     */
    private float initialDistance = 0.f;

    StickerTouchListener(JJScenarioWordCardSticker sticker) {
        this.sticker = sticker;
    }

    /**
     * Gets offsets from the press point; when PinyinUtil.isMoveValid accepts them against the
     * captured centre, it stores lastX/lastY plus the offsets as the translation to commit on
     * release.
     */
    protected boolean tryMove(float rawX, float rawY) {
        if (!PinyinUtil.isMoveValid(centerX, centerY, rawX, rawY)) {
            return false;
        }
        moveX = sticker.lastX + rawX;
        moveY = sticker.lastY + rawY;
        return true;
    }

    /**
     * Refreshes the anchor through getLocation before reading it; the halves of the frame size are
     * integer divisions.
     */
    private void updateCenter() {
        sticker.getLocation();
        centerX = sticker.anchorX + sticker.frameView.getWidth() / 2;
        centerY = sticker.anchorY + sticker.frameView.getHeight() / 2;
    }

    /**
     * Centres the icon within maxWidth while the content plus one button fits. Example: maxWidth
     * 600 and content 400, with 400 + BUTTON_SIZE below 600, give a left margin of 100; otherwise
     * the margin is 0.
     */
    private void alignLeftMargin(ImageView imageView) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (sticker.contentImage.getWidth() + JJScenarioWordCardSticker.BUTTON_SIZE < sticker.maxWidth) {
            int margin = (sticker.maxWidth - sticker.contentImage.getWidth()) / 2;
            lp.leftMargin = margin;
        } else {
            lp.leftMargin = 0;
        }
        imageView.setLayoutParams(lp);
    }

    /**
     * Same rule as alignLeftMargin, applied to the right margin; the drag handler uses it for the
     * rotate icon.
     */
    private void alignRightMargin(ImageView imageView) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (sticker.contentImage.getWidth() + JJScenarioWordCardSticker.BUTTON_SIZE < sticker.maxWidth) {
            int margin = (sticker.maxWidth - sticker.contentImage.getWidth()) / 2;
            lp.rightMargin = margin;
        } else {
            lp.rightMargin = 0;
        }
        imageView.setLayoutParams(lp);
    }

    /**
     * Bottom edge of a band boundsHeight tall, centred in screenSize, clamped to screenSize minus
     * bottomLimit. Example: 1920 and 1080 give 1500, which stays unless bottomLimit exceeds 420.
     */
    private int getUpperBound() {
        int videoHeight = (CropLayoutHelper.screenSize + sticker.boundsHeight) / 2;
        if (videoHeight > CropLayoutHelper.screenSize - ScenarioSticker.bottomLimit) {
            videoHeight = CropLayoutHelper.screenSize - ScenarioSticker.bottomLimit;
        }
        return videoHeight;
    }

    /**
     * Top edge of the same band; 1920 and 1080 give 420, and a band taller than the screen would
     * give a negative value, hence the clamp to 0.
     */
    private int getLowerBound() {
        int videoHeight = (CropLayoutHelper.screenSize - sticker.boundsHeight) / 2;
        if (videoHeight < 0) videoHeight = 0;
        return videoHeight;
    }

    /**
     * Hides the anchor when its vertical center is below the band or its horizontal center lies
     * outside 0 to the screen width. It shows the anchor only when the checkbox is checked and display
     * isn't suppressed; otherwise alpha is left unchanged.
     */
    private void logAnchorVisibility(String label, View anchor) {
        // Screen coordinates, so they compare directly with screenWidth and the band limits.
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int half = anchor.getHeight() / 2;
        int centerY = anchorLoc[1] + half;
        Logger.catchInfo("change ", label + " y=" + centerY
                + " videoHeight=" + getUpperBound()
                + " anchor_xy[0]->" + anchorLoc[0]
                + " SCREEN_WIDTH-》" + ScenarioSticker.screenWidth);
        if (centerY > getUpperBound()) {
            anchor.setAlpha(0);
        } else if (anchorLoc[0] + half <= 0 || anchorLoc[0] + half > ScenarioSticker.screenWidth) {
            anchor.setAlpha(0);
        } else if (sticker.checkBox.isChecked() && !StickerLayout.isSuppressed) {
            anchor.setAlpha(1);
        }
    }

    // Switches to the other anchor once the active one leaves the visible area.
    private void updateFlashState() {
        int[] location = new int[2];
        sticker.deleteIcon.getLocationInWindow(location);
        int distance = sticker.deleteIcon.getHeight();
        int[] location2 = new int[2];
        sticker.rotateIcon.getLocationInWindow(location2);
        int distance2 = sticker.rotateIcon.getHeight();

        // If the delete icon's centre leaves either screen edge or the vertical band, showOutline
        // is set, and the drag handler then shows the rotate icon instead.
        int left = location[0];
        int half = distance / 2;
        boolean offLeft = left + half < 0 || location[0] + half > ScenarioSticker.screenWidth;
        boolean offOuter = location[1] + half < getLowerBound() || location[1] + half > getUpperBound();
        if ((offLeft || offOuter) && !sticker.showOutline) {
            sticker.showOutline = true;
            Logger.catchInfo("isFlashRight  ", "isFlashRight1 anchorLeftLocation[0]-》" + location[0] + " anchorLeftLocation[1]-》" + location[1]);
        }

        // If the rotate icon leaves the screen or the band, showOutline is cleared again. When
        // both icons are out in the same call, the first block sets the flag and this one clears
        // it, leaving it false.
        int right = location2[0];
        int half2 = distance2 / 2;
        boolean offRight = right + half2 < 0 || location2[0] + half > ScenarioSticker.screenWidth;
        boolean offOuterRight = location2[1] + half2 < getLowerBound() || location2[1] + half > getUpperBound();
        if ((offRight || offOuterRight) && sticker.showOutline) {
            sticker.showOutline = false;
            Logger.catchInfo("isFlashRight  ", "isFlashRight3 anchorRightLocation[0]->" + location2[0] + " anchorRightLocation[1]->" + location2[1]);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The touched sticker is brought to the front before handling, so it draws above its
        // siblings; views other than the three handled ids are not consumed.
        int id = view.getId();
        if (id == ViewIds.stickerContent || id == ViewIds.stickerFrame) {
            sticker.bringToFront();
            return handleDragTouch(event);
        }
        if (id == ViewIds.rotateButton) {
            sticker.bringToFront();
            return handleRotateTouch(event);
        }
        return false;
    }

    /**
     * Stores the truncated pointer distance from the content centre, computed from the anchor and
     * the content size; computeScale divides by it for the rest of the gesture.
     */
    private void recordInitialAngle(float x, float y) {
        initialDistance = (int) PinyinUtil.distanceBetween(
                sticker.anchorX + sticker.contentWidth / 2f,
                sticker.anchorY + sticker.contentHeight / 2f, x, y);
    }

    /**
     * Ratio of the current to the initial distance, clamped to 0.3 to 10. Example: a press 100 px
     * from the centre and a move to 250 px give 2.5, while 20 px gives 0.2, which is raised to
     * 0.3. The ratio is applied to contentWidth and contentHeight, not to the previous scale.
     */
    private float computeScale(float x, float y) {
        int curDist = (int) PinyinUtil.distanceBetween(
                sticker.anchorX + sticker.contentWidth / 2f,
                sticker.anchorY + sticker.contentHeight / 2f, x, y);
        float value = curDist / initialDistance;
        if (value > 0.3 && value < 10f) {
            return value;
        }
        if (value <= 0.3) {
            return 0.3f;
        }
        if (value >= 10f) {
            return 10f;
        }
        return value;
    }

    private boolean handleRotateTouch(MotionEvent event) {
        // While text stroke editing is on, rotate-button touches are consumed and ignored.
        if (sticker.textStrokeEnabled) {
            return true;
        }

        // The truncated coordinates feed the scale, while the angle uses the float raw
        // coordinates.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            // Records the press point, resets the delta and re-applies the committed rotation;
            // downHeight holds the content height from press until release.
            case MotionEvent.ACTION_DOWN: {
                Logger.catchVerbose("ScenarioWordCardSticker", "MotionEvent.ACTION_DOWN");
                sticker.postUpdate();
                sticker.getLocation();

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rotationDelta = 0;
                sticker.downHeight = sticker.contentLayout.getHeight();
                sticker.setRotation(sticker.rotation);
                if (sticker.eventListener != null) {
                    sticker.eventListener.onDismiss();
                }
                recordInitialAngle(x, y);
                break;
            }
            // Release or cancel commits the delta. The snap check reads the view's rotation as
            // left by the last move. Example: rotation 30 plus a delta of -27 gives 3, which is
            // stored as 0. Both icons are turned by the negated angle.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                sticker.autoFitText();

                sticker.downHeight = 0;
                sticker.pressOffset = 0;
                sticker.rotation = sticker.rotation + rotationDelta;
                // Snap to zero when close to upright.
                if (sticker.getRotation() < 5 && sticker.getRotation() > -5) {
                    sticker.rotation = 0;
                }
                sticker.setRotation(sticker.rotation);
                sticker.deleteIcon.setRotation(-sticker.rotation);
                sticker.rotateIcon.setRotation(-sticker.rotation);

                Logger.catchVerbose("ScenarioWordCardSticker", "MotionEvent.ACTION_UP");
                sticker.getLocation();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The angle is taken at the content centre between the press point and the current
                // point, and shown as committed rotation plus delta without changing the committed
                // value.
                rotationDelta = (float) ViewBitmapUtil.angle(
                        sticker.anchorX + sticker.contentWidth / 2f,
                        sticker.anchorY + sticker.contentHeight / 2f,
                        downRawX,
                        downRawY,
                        event.getRawX(),
                        event.getRawY());
                sticker.setRotation(sticker.rotation + rotationDelta);
                sticker.deleteIcon.setRotation(-(sticker.rotation + rotationDelta));
                sticker.rotateIcon.setRotation(-(sticker.rotation + rotationDelta));
                Logger.catchInfo("Angle", "Angle=" + (sticker.rotation + rotationDelta));
                Logger.catchVerbose("ScenarioWordCardSticker", "MotionEvent.ACTION_MOVE");

                // Example: content 300 by 200 at scale 1.5 gives 450 by 300, which the branches
                // below compare, with BUTTON_SIZE added, against maxWidth and maxHeight.
                float scale = computeScale(x, y);
                sticker.scale = scale;
                int curreWidth = (int) (sticker.contentWidth * scale);
                int curreHeight = (int) (sticker.contentHeight * scale);

                Logger.catchInfo("ScenarioWordCardSticker", "mOriginalContentLayWidth=" + sticker.maxWidth
                        + " mOriginalContentLayHeight=" + sticker.maxHeight
                        + " \n curreWidth=" + curreWidth + " curreHeight=" + curreHeight
                        + " \n MARGIN: " + JJScenarioWordCardSticker.BUTTON_SIZE + "  scaleRate:" + scale);
                // Growing past both max bounds resizes the whole sticker and content layout.
                // Growth that would exceed the screen width in either direction is dropped, and the event
                // is still consumed.
                if (JJScenarioWordCardSticker.BUTTON_SIZE + curreWidth > sticker.maxWidth
                        && JJScenarioWordCardSticker.BUTTON_SIZE + curreHeight > sticker.maxHeight) {
                    if (curreWidth > ScenarioSticker.screenWidth
                            || JJScenarioWordCardSticker.BUTTON_SIZE + curreHeight > ScenarioSticker.screenWidth) {
                        return true;
                    }
                    // The sticker is told the new total height before its layouts are resized.
                    sticker.onScaleHeightChanged(JJScenarioWordCardSticker.BUTTON_SIZE + curreHeight);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) sticker.contentImage.getLayoutParams();
                    layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    sticker.contentImage.setLayoutParams(layoutParams1);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sticker.getLayoutParams();
                    Logger.catchDebug("ScenarioWordCardSticker", "3 mContentLayout w=" + sticker.contentLayout.getWidth()
                            + " mContentLayout h=" + sticker.contentLayout.getHeight()
                            + "\n layoutParams.width:" + layoutParams.width
                            + "  layoutParams.height:" + layoutParams.height);
                    // The sticker is wider than its content layout by CONTENT_OFFSET; the heights
                    // match.
                    layoutParams.width = JJScenarioWordCardSticker.BUTTON_SIZE + curreWidth + JJScenarioWordCardSticker.CONTENT_OFFSET;
                    layoutParams.height = JJScenarioWordCardSticker.BUTTON_SIZE + curreHeight;
                    sticker.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) sticker.contentLayout.getLayoutParams();
                    layoutParams2.width = JJScenarioWordCardSticker.BUTTON_SIZE + curreWidth;
                    layoutParams2.height = JJScenarioWordCardSticker.BUTTON_SIZE + curreHeight;
                    sticker.contentLayout.setLayoutParams(layoutParams2);
                    Logger.catchDebug("ScenarioWordCardSticker", "4 mContentLayout w=" + sticker.contentLayout.getWidth()
                            + " mContentLayout h=" + sticker.contentLayout.getHeight()
                            + "\n layoutParams.width:" + layoutParams.width
                            + "  layoutParams.height:" + layoutParams.height);
                }
                // Within both limits only the content image is resized, and only while its width
                // is at least a third of maxWidth. Example: with maxWidth 600, widths below 200
                // are ignored and the last accepted size stays. When only one dimension exceeds
                // its limit, neither branch runs and no size changes.
                if (JJScenarioWordCardSticker.BUTTON_SIZE + curreWidth <= sticker.maxWidth
                        && JJScenarioWordCardSticker.BUTTON_SIZE + curreHeight <= sticker.maxHeight) {
                    Logger.catchVerbose("ScenarioWordCardSticker", "1 contentImage w=" + sticker.contentImage.getWidth()
                            + " contentImage h=" + sticker.contentImage.getHeight());
                    if (curreWidth >= sticker.maxWidth / 3) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sticker.contentImage.getLayoutParams();
                        layoutParams.width = curreWidth;
                        layoutParams.height = curreHeight;
                        sticker.contentImage.setLayoutParams(layoutParams);
                        Logger.catchVerbose("ScenarioWordCardSticker", "2 contentImage w=" + sticker.contentImage.getWidth()
                                + " contentImage h=" + sticker.contentImage.getHeight());
                    }
                }
                sticker.postUpdate();
                break;
            }
        }
        // Every rotate-button event is consumed, so the button keeps receiving the rest of its
        // gesture.
        return true;
    }

    private boolean handleDragTouch(MotionEvent event) {
        // When the delete button is visible and the left handle is gone, drag touches are passed
        // on unconsumed.
        if (sticker.isDeleteButtonVisible() && sticker.leftHandle.getVisibility() == View.GONE) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Records whether the delete button was already visible at press; only then can a
                // click open text editing on release.
                sticker.needsRefresh = sticker.isDeleteButtonVisible();
                if (sticker.eventListener != null) {
                    sticker.eventListener.onStickerSelected(sticker);
                }
                if (sticker.checkBox.isChecked()) {
                    sticker.scheduleUpdate(0);
                    sticker.setContentDimmed(true);
                } else {
                    sticker.postUpdate();
                }
                updateCenter();
                // Saves the press point in baseScaleHeight (x) and lastScaleHeight (y); moves and
                // the click test measure from it. The translation at press goes to marginLeft and
                // marginTop.
                sticker.baseScaleHeight = event.getRawX();
                sticker.lastScaleHeight = event.getRawY();
                sticker.marginLeft = (int) sticker.getTranslationX();
                sticker.marginTop = (int) sticker.getTranslationY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                sticker.marginRight = (int) sticker.getTranslationX();
                sticker.marginBottom = (int) sticker.getTranslationY();
                Log.e("up", "x==" + sticker.marginRight + "==y==" + sticker.marginBottom);
                offsetY = sticker.lastY + event.getRawY() - sticker.marginTop;
                // The accepted move target becomes the base for the next drag; a target of exactly
                // 0 counts as no move and keeps the previous base.
                sticker.lastX = moveX == 0 ? sticker.lastX : moveX;
                sticker.lastY = moveY == 0 ? sticker.lastY : moveY;
                sticker.getLocation();
                // A checked sticker is undimmed at release, and its icons are hidden later through
                // a posted HideFlashRunnable.
                if (sticker.checkBox.isChecked()) {
                    sticker.postUpdate();
                    sticker.setContentDimmed(false);
                    sticker.post(new HideFlashRunnable(this));
                }
                // A release close to the press point counts as a click.
                boolean click = Math.abs(event.getRawX() - sticker.baseScaleHeight) < 10
                        && Math.abs(event.getRawY() - sticker.lastScaleHeight) < 10;
                if (sticker.isOffScreen()) {
                    sticker.animateControls();
                }
                if (sticker.eventListener != null) {
                    // The listener gets the release Y and whether the gesture counts as a real
                    // move rather than a click.
                    sticker.eventListener.onStickerMoved(sticker, event.getRawY(), true, !click);
                }
                // Example for the click test: a press at 100,100 and a release at 108,95 is a
                // click, while a release at 112,100 is not. An edit click returns false and leaves
                // the release unconsumed.
                if (click && sticker.needsRefresh) {
                    sticker.updateScaleBaseline();
                    if (sticker.eventListener != null) {
                        sticker.eventListener.onTextEdit(sticker, sticker.text);
                    }
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The translation is lastX/lastY plus the total offset from the press point, not a
                // sum of per-event steps. Example: lastX 50, press at x 200 and pointer now at 260
                // give a translation of 110.
                if (tryMove(event.getRawX() - sticker.baseScaleHeight, event.getRawY() - sticker.lastScaleHeight)) {
                    sticker.setTranslationX(sticker.lastX + event.getRawX() - sticker.baseScaleHeight);
                    sticker.setTranslationY(sticker.lastY + event.getRawY() - sticker.lastScaleHeight);
                    updateFlashState();
                } else {
                    Logger.catchWarn("changeViewDirection", "the can move is error, the event.getRawX() is : " + event.getRawX());
                }
                // The listener hears about every move, including ones that tryMove rejected.
                if (sticker.eventListener != null) {
                    sticker.eventListener.onStickerDragged(event.getRawY(), sticker);
                }
                // true shows the rotate icon, aligned on its right margin, and hides the delete
                // icon, while false does the reverse. logAnchorVisibility can still hide the
                // chosen icon when it is off screen.
                if (sticker.showOutline) {
                    alignRightMargin(sticker.rotateIcon);
                    logAnchorVisibility("right", sticker.rotateIcon);
                    sticker.deleteIcon.setAlpha(0);
                } else {
                    alignLeftMargin(sticker.deleteIcon);
                    logAnchorVisibility("left", sticker.deleteIcon);
                    sticker.rotateIcon.setAlpha(0);
                }
                sticker.getLocation();
                break;
            }
        }
        // All drag events except an edit click, or touches passed on at the start, are consumed.
        return true;
    }
}
