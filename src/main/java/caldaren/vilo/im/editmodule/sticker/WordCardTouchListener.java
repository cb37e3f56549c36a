/*
 * Touch handling for a word-card sticker. Touches on the content or frame view drag the sticker,
 * and touches on the scale-rotate handle rotate and scale it around its content center. A drag
 * records the raw touch point and translation on down, then on each move shifts the sticker by the
 * total finger travel from lastX/lastY when PinyinUtil.isMoveValid allows it. On up, the last
 * accepted target becomes the new lastX/lastY. Gesture state lives both in this listener's fields
 * and in the sticker's fields, so a down must precede move and up. During a drag only one side
 * handle is shown, and flashRight picks which.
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

class WordCardTouchListener implements View.OnTouchListener {
    final ScenarioWordCardSticker sticker;
    /**
     * These fields hold the raw screen point of the rotate gesture's down event, which is the
     * reference for every angle computed on move.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The rotation added by the current rotate gesture, in degrees. It is folded into
     * sticker.rotation on up.
     */
    private float rotateDelta;

    /**
     * The screen point used as the reference for the move check. updateCenter sets it on drag
     * down.
     */
    protected float centerX;
    protected float centerY;
    /**
     * The translation from the last accepted move. A value of 0 leaves lastX/lastY unchanged on
     * up.
     */
    protected float targetX;
    protected float targetY;

    WordCardTouchListener(ScenarioWordCardSticker sticker) {
        this.sticker = sticker;
        this.downRawX = 0;
        this.downRawY = 0;
        this.rotateDelta = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.startDistance = 0;
    }

    /**
     * Passes the center and the raw delta to PinyinUtil.isMoveValid. If the move is allowed, it
     * stores the target as lastX/lastY plus the delta; for example, lastX 100 with moveX 25 gives
     * targetX 125. It returns whether the move was accepted.
     */
    protected boolean tryMove(float moveX, float moveY) {
        float centerX = this.centerX;
        float centerY = this.centerY;

        boolean canMove = PinyinUtil.isMoveValid(centerX, centerY, moveX, moveY);
        if (canMove) {
            this.targetX = sticker.lastX + moveX;
            this.targetY = sticker.lastY + moveY;
            return true;
        }

        return false;
    }

    private void updateCenter() {
        sticker.getLocation();

        // The center is contentLeft/contentTop plus half of bottomHandle's size, not half of the
        // content's size.
        this.centerX = sticker.contentLeft + (sticker.bottomHandle.getWidth() / 2);
        this.centerY = sticker.contentTop + (sticker.bottomHandle.getHeight() / 2);
    }

    /**
     * Centers a handle under a content image narrower than the original content width by using
     * half the width gap as the margin. For example, original 600 and image 400 give a margin of
     * 100. Once the image plus PADDING_LARGE reaches the original width, the margin is 0.
     */
    private void alignLeftMargin(ImageView anchorView) {
        RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        if (sticker.contentImage.getWidth() + ScenarioWordCardSticker.PADDING_LARGE >= sticker.originalContentWidth) {
            anchorParams.leftMargin = 0;
        } else {
            anchorParams.leftMargin = (sticker.originalContentWidth - sticker.contentImage.getWidth()) / 2;
        }
        anchorView.setLayoutParams(anchorParams);
    }

    /**
     * The right-side mirror of alignLeftMargin, using the same width gap and the same zero
     * threshold.
     */
    private void alignRightMargin(ImageView anchorView) {
        RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        if (sticker.contentImage.getWidth() + ScenarioWordCardSticker.PADDING_LARGE >= sticker.originalContentWidth) {
            anchorParams.rightMargin = 0;
        } else {
            int midWidth = (sticker.originalContentWidth - sticker.contentImage.getWidth()) / 2;


            anchorParams.rightMargin = midWidth;
        }
        anchorView.setLayoutParams(anchorParams);
    }

    /**
     * Returns the lowest allowed screen y: the bottom of a box of height boundsHeight centered in
     * screenSize, capped at screenSize minus bottomLimit. For example, screenSize 1920 and
     * boundsHeight 1080 give 1500 unless bottomLimit is above 420.
     */
    private int getMaxVideoHeight() {
        int y = (CropLayoutHelper.screenSize + sticker.boundsHeight) / 2;
        if (y > CropLayoutHelper.screenSize - ScenarioSticker.bottomLimit)
            y = CropLayoutHelper.screenSize - ScenarioSticker.bottomLimit;
        return y;
    }

    /**
     * Returns the top of the same centered box; 1920 and 1080 give 420. A boundsHeight larger than
     * screenSize gives a negative value, which is clamped to 0.
     */
    private int getMinTop() {
        int y = (CropLayoutHelper.screenSize - sticker.boundsHeight) / 2;
        if (y < 0)
            y = 0;
        return y;
    }

    /**
     * Makes the handle transparent if its on-screen center y is below getMaxVideoHeight, or if its
     * x plus half its height falls outside 0 to screenWidth. Otherwise the handle becomes opaque
     * only when the edit check box is checked and the layout is not suppressed; if not, its alpha
     * is left unchanged. The text argument only labels the log line.
     */
    private void updateViewAlpha(String text, View view) {
        int anchorPos[] = new int[2];
        view.getLocationOnScreen(anchorPos);

        int centerY = anchorPos[1] + view.getHeight() / 2;

        Logger.catchInfo("change ", text + " y=" + centerY + " videoHeight=" + getMaxVideoHeight() + " anchor_xy[0]->" + anchorPos[0] + " SCREEN_WIDTH-》" + ScenarioSticker.screenWidth);
        if (centerY > getMaxVideoHeight()) {
            view.setAlpha(0);
        } else if (anchorPos[0] + view.getHeight() / 2 > 0 && anchorPos[0] + view.getHeight() / 2 <= ScenarioSticker.screenWidth) {
            if (sticker.editCheckBox.isChecked() && !StickerLayout.isSuppressed) {
                view.setAlpha(1);
            }
        } else {
            view.setAlpha(0);
        }
    }

    /**
     * Switches which side handle is used when the current one leaves the allowed area. The allowed
     * area spans 0 to screenWidth horizontally and getMinTop to getMaxVideoHeight vertically,
     * tested at each handle's position plus half its height. The left handle leaving the area sets
     * flashRight, and the right handle leaving it clears flashRight. Because the right test runs
     * second, a call where both handles are outside and flashRight starts false ends with
     * flashRight false.
     */
    private void flashAnchors() {
        int anchorPos[] = new int[2];
        sticker.leftHandle.getLocationInWindow(anchorPos);

        int anchorHeight = sticker.leftHandle.getHeight();

        int anchorPos1[] = new int[2];
        sticker.rightHandle.getLocationInWindow(anchorPos1);

        int anchorHeight1 = sticker.rightHandle.getHeight();
        if ((anchorPos[0] + anchorHeight / 2 < 0 || anchorPos[0] + anchorHeight / 2 > ScenarioSticker.screenWidth
                || anchorPos[1] + anchorHeight / 2 < getMinTop()
                || anchorPos[1] + anchorHeight / 2 > getMaxVideoHeight())
                && !sticker.flashRight) {
            sticker.flashRight = true;
            Logger.catchInfo("isFlashRight  ", "isFlashRight1 anchorLeftLocation[0]-》" + anchorPos[0] + " anchorLeftLocation[1]-》" + anchorPos[1]);

        }

        if ((anchorPos1[0] + anchorHeight1 / 2 < 0 || anchorPos1[0] + anchorHeight / 2 > ScenarioSticker.screenWidth
                || anchorPos1[1] + anchorHeight1 / 2 < getMinTop()
                || anchorPos1[1] + anchorHeight / 2 > getMaxVideoHeight())
                && sticker.flashRight) {
            sticker.flashRight = false;
            Logger.catchInfo("isFlashRight  ", "isFlashRight3 anchorRightLocation[0]->" + anchorPos1[0] + " anchorRightLocation[1]->" + anchorPos1[1]);

        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Any view other than the content, frame or scale-rotate handle returns false, so the
        // event is not consumed. In both handled cases the sticker is brought to the front first.
        int id = view.getId();
        if (id != ViewIds.stickerContent && id != ViewIds.stickerFrame) {
            if (id == ViewIds.scaleRotateHandle) {
                sticker.bringToFront();
                return handleRotateAndScale(event);
            }
            return false;
        }

        sticker.bringToFront();
        return handleDrag(event);
    }

    /**
     * Distance from the content center to the touch at the start of a rotate gesture, truncated to
     * whole pixels. It is the denominator in computeScale.
     */
    private float startDistance;

    /**
     * The content center is contentLeft plus half of contentWidth, and contentTop plus half of
     * contentHeight, so the sticker's location must be current before this runs.
     */
    private void recordStartDistance(float rawX, float rawY) {
        double temp = PinyinUtil.distanceBetween((sticker.contentLeft + sticker.contentWidth / 2.0f),

                (sticker.contentTop + sticker.contentHeight / 2.0f),

                rawX, rawY);

        startDistance = (int) temp;
    }

    /**
     * Scale is the ratio of the current distance to the start distance. Ratios up to 0.3 return
     * 0.3. If startDistance is 0 the ratio is infinite (clamped to 10) or NaN (returned as is).
     */
    private float computeScale(float rawX, float rawY) {
        float currentDistance = (int) PinyinUtil.distanceBetween((sticker.contentLeft + sticker.contentWidth / 2.0f),

                (sticker.contentTop + sticker.contentHeight / 2.0f),

                rawX, rawY);
        // For example, a start distance of 200 and a current distance of 300 give 1.5. A current
        // distance of 50 gives 0.25, which is returned as 0.3.
        float scale = currentDistance / startDistance;

        if (scale > 0.3 && scale < 10) {
            return scale;
        } else if (scale <= 0.3) {
            return 0.3f;
        } else if (scale >= 10) {
            return 10;
        }

        return scale;
    }


    /**
     * While textStrokeEnabled is set, every event is consumed and ignored. Otherwise it also
     * returns true, so the handle keeps receiving the rest of the gesture.
     */
    private boolean handleRotateAndScale(MotionEvent event) {
        if (sticker.textStrokeEnabled) {
            return true;
        }

        int actionMasked = event.getAction();

        int curTouchRawX = (int) event.getRawX();
        int curTouchRawY = (int) event.getRawY();


        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                Logger.catchVerbose("ScenarioWordCardSticker", "MotionEvent.ACTION_DOWN");

                // The location is refreshed before the down point and start distance are recorded,
                // so the content center used below matches the sticker's current position.
                sticker.postUpdate();
                sticker.getLocation();

                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                // Rotation for this gesture starts from zero at the down point.
                this.rotateDelta = 0;

                // anchorHeight holds the frame height while the gesture runs and is cleared on up.
                sticker.anchorHeight = sticker.frameLayout.getHeight();
                sticker.setRotation(sticker.rotation);

                if (sticker.stickerListener != null) {
                    sticker.stickerListener.onDismiss();
                }
                recordStartDistance(curTouchRawX, curTouchRawY);

            }
            break;
            case MotionEvent.ACTION_MOVE: {

                // The angle is measured at the content center, between the down point and the
                // current point. It is always relative to the down event, so successive moves
                // replace the delta rather than add to it.
                this.rotateDelta = (float) ViewBitmapUtil.angle((sticker.contentLeft + sticker.contentWidth / 2.0f),

                        (sticker.contentTop + sticker.contentHeight / 2.0f),

                        this.downRawX, this.downRawY, event.getRawX(), event.getRawY());

                sticker.setRotation(sticker.rotation + this.rotateDelta);
                // The handles receive the negated total angle.
                sticker.leftHandle.setRotation(-(sticker.rotation + this.rotateDelta));
                sticker.rightHandle.setRotation(-(sticker.rotation + this.rotateDelta));
                Logger.catchInfo("Angle", "Angle=" + (sticker.rotation + this.rotateDelta));
                Logger.catchVerbose("ScenarioWordCardSticker", "MotionEvent.ACTION_MOVE");

                // The scale applies to contentWidth/contentHeight, which do not change during the
                // gesture. For example, 300x100 at 1.5 gives 450x150.
                float scaleRate = computeScale(curTouchRawX, curTouchRawY);
                sticker.scaleRate = scaleRate;

                int curreWidth = (int) (sticker.contentWidth * scaleRate);
                int curreHeight = (int) (sticker.contentHeight * scaleRate);

                Logger.catchInfo("ScenarioWordCardSticker", "mOriginalContentLayWidth=" + sticker.originalContentWidth + " mOriginalContentLayHeight=" + sticker.originalContentHeight + " \n "

                        + "curreWidth=" + curreWidth + " curreHeight=" + curreHeight + " \n "

                        + "MARGIN: " + ScenarioWordCardSticker.PADDING_LARGE + "  scaleRate:" + scaleRate);

                //第一种情况 ，动态值宽高  比 已知宽高 大
                if (curreWidth + ScenarioWordCardSticker.PADDING_LARGE > sticker.originalContentWidth
                        && curreHeight + ScenarioWordCardSticker.PADDING_LARGE > sticker.originalContentHeight) {

                    // When the grown size would be wider than screenWidth, or its padded height
                    // would exceed screenWidth, break leaves the layout unchanged and skips
                    // postUpdate for this move.
                    if (curreWidth > ScenarioSticker.screenWidth
                            || curreHeight + ScenarioWordCardSticker.PADDING_LARGE > ScenarioSticker.screenWidth) {

                        break;

                    }
                    // The content image fills its parent, and the frame takes the padded size. The
                    // sticker adds ICON_SIZE to the padded width to make room for the handle
                    // column. For example, 450x150 gives a frame of
                    // (450+PADDING_LARGE)x(150+PADDING_LARGE).
                    sticker.updateFrameHeight(curreHeight + ScenarioWordCardSticker.PADDING_LARGE);

                    RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) sticker.contentImage.getLayoutParams();

                    frameLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    frameLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;

                    sticker.contentImage.setLayoutParams(frameLayoutParams);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sticker.getLayoutParams();

                    Logger.catchDebug("ScenarioWordCardSticker", "3 mContentLayout w=" + sticker.frameLayout.getWidth() +
                            " mContentLayout h=" + sticker.frameLayout.getHeight() + "\n layoutParams.width:"

                            + layoutParams.width + "  layoutParams.height:" + layoutParams.height

                    );

                    layoutParams.width = (curreWidth + ScenarioWordCardSticker.PADDING_LARGE + ScenarioWordCardSticker.ICON_SIZE);
                    layoutParams.height = (curreHeight + ScenarioWordCardSticker.PADDING_LARGE);


                    sticker.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) sticker.frameLayout.getLayoutParams();

                    contentLayoutParams.width = curreWidth + ScenarioWordCardSticker.PADDING_LARGE;
                    contentLayoutParams.height = curreHeight + ScenarioWordCardSticker.PADDING_LARGE;

                    sticker.frameLayout.setLayoutParams(contentLayoutParams);

                    Logger.catchDebug("ScenarioWordCardSticker", "4 mContentLayout w=" + sticker.frameLayout.getWidth() +
                            " mContentLayout h=" + sticker.frameLayout.getHeight() + "\n layoutParams.width:"

                            + layoutParams.width + "  layoutParams.height:" + layoutParams.height

                    );


                }


                //第二种情况 ，动态值宽高  比 已知宽高 小
                if ((curreWidth + ScenarioWordCardSticker.PADDING_LARGE <= sticker.originalContentWidth
                        && curreHeight + ScenarioWordCardSticker.PADDING_LARGE <= sticker.originalContentHeight)) {


                    Logger.catchVerbose("ScenarioWordCardSticker", "1 contentImage w=" + sticker.contentImage.getWidth() + " contentImage h=" + sticker.contentImage.getHeight());
                    // When shrinking, only the content image is resized, and only while its width
                    // stays at least a third of originalContentWidth; the frame keeps its size. A
                    // size that is larger in one dimension and smaller in the other matches
                    // neither case and changes no layout.
                    if (curreWidth >= sticker.originalContentWidth / 3) {


                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sticker.contentImage.getLayoutParams();

                        layoutParams.width = curreWidth;
                        layoutParams.height = curreHeight;

                        sticker.contentImage.setLayoutParams(layoutParams);

                        Logger.catchVerbose("ScenarioWordCardSticker", "2 contentImage w=" + sticker.contentImage.getWidth() + " contentImage h=" + sticker.contentImage.getHeight());

                    }


                }

                sticker.postUpdate();


            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // On up or cancel, the outline bitmap is refreshed and the gesture's anchor sizes
                // are cleared.
                sticker.updateOutlineBitmap();

                sticker.anchorHeight = 0;
                sticker.anchorWidth = 0;

                // This gesture's delta is folded into the stored rotation. A view rotation
                // strictly between -5 and 5 degrees snaps to 0; for example, 3.2 snaps to 0 and 5
                // stays 5.
                sticker.rotation += this.rotateDelta;

                if (sticker.getRotation() < 5 && sticker.getRotation() > -5) {
                    sticker.rotation = 0;
                }

                sticker.setRotation(sticker.rotation);
                // The handles are reset to the negated final rotation, matching what the move step
                // applied.
                sticker.leftHandle.setRotation(-sticker.rotation);
                sticker.rightHandle.setRotation(-sticker.rotation);

                Logger.catchVerbose("ScenarioWordCardSticker", "MotionEvent.ACTION_UP");

                sticker.getLocation();


                break;
            }

        }

        return true;

    }

    float totalTranslateY;

    private boolean handleDrag(MotionEvent event) {
        // Returns false without consuming when the controls are visible but topHandle is GONE.
        if (sticker.isControlsVisible() && (sticker.topHandle.getVisibility() == View.GONE)) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Records whether the controls were visible before onStickerSelected runs. A tap
                // on a sticker that was already selected then opens text editing on up.
                sticker.wasSelected = sticker.isControlsVisible();

                if (sticker.stickerListener != null) {
                    sticker.stickerListener.onStickerSelected(this.sticker);
                }

                // With the edit check box checked, the update is scheduled with delay 0 and
                // content alpha is switched on for the drag. Unchecked, postUpdate runs instead.
                if (sticker.editCheckBox.isChecked()) {
                    sticker.scheduleUpdate(0);
                    sticker.setContentAlpha(true);
                } else {
                    sticker.postUpdate();
                }

                // Sets the reference center for tryMove once per gesture.
                updateCenter();

                // The raw down point is the origin for all move deltas. The translation at down is
                // kept in marginLeft/marginTop.
                sticker.touchRawX = event.getRawX();
                sticker.touchRawY = event.getRawY();
                sticker.marginLeft = (int) sticker.getTranslationX();
                sticker.marginTop = (int) sticker.getTranslationY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {

                // Deltas are measured from the down point, not from the previous move. For
                // example, lastX 100, a down at x 50 and a current x of 80 give translationX 130.
                boolean canMove = tryMove(event.getRawX() - sticker.touchRawX, event.getRawY() - sticker.touchRawY);
                if (canMove) {

                    sticker.setTranslationX(sticker.lastX + event.getRawX() - sticker.touchRawX);
                    sticker.setTranslationY(sticker.lastY + event.getRawY() - sticker.touchRawY);

                    flashAnchors();

                } else {
                    // A rejected move leaves the sticker in place, but the listener and handle
                    // updates below still run.
                    Logger.catchWarn("changeViewDirection", "the can move is error, the event.getRawX() is : " + event.getRawX());
                }


                if (sticker.stickerListener != null) {
                    // The finger's raw y is passed as the drag offset.
                    sticker.stickerListener.onStickerDragged(event.getRawY(), this.sticker);
                }

                // Only one side handle stays visible. The one flashRight picks is re-centered and
                // alpha-checked, and the other is made transparent.
                if (sticker.flashRight) {
                    alignRightMargin(sticker.rightHandle);
                    updateViewAlpha("right", sticker.rightHandle);
                    sticker.leftHandle.setAlpha(0);
                } else {
                    alignLeftMargin(sticker.leftHandle);
                    updateViewAlpha("left", sticker.leftHandle);

                    sticker.rightHandle.setAlpha(0);
                }

                sticker.getLocation();

            }
            break;
            case MotionEvent.ACTION_UP: {

                // marginRight/marginBottom hold the translation at release.
                sticker.marginRight = (int) sticker.getTranslationX();
                sticker.marginBottom = (int) sticker.getTranslationY();

                Log.e("up", "x==" + sticker.marginRight + "==y==" + sticker.marginBottom);
                totalTranslateY = sticker.lastY + event.getRawY() - sticker.marginTop;

                // The target from the last accepted move becomes the new base for the next drag. A
                // target of 0 keeps the old base.
                sticker.lastX = targetX == 0 ? sticker.lastX : targetX;
                sticker.lastY = targetY == 0 ? sticker.lastY : targetY;

                sticker.getLocation();

                // In the check-box case, the content alpha switched on at down is turned off, and
                // FadeOutRunnable is posted to hide both handles after this event.
                if (sticker.editCheckBox.isChecked()) {
                    sticker.postUpdate();
                    sticker.setContentAlpha(false);
                    sticker.post(new FadeOutRunnable(this));
                }

                // Finger travel under 10 pixels on both axes counts as a click. For example, 6 and
                // 9 is a click, but 6 and 10 is not.
                float offsetX = Math.abs(event.getRawX() - sticker.touchRawX);
                float offsetY = Math.abs(event.getRawY() - sticker.touchRawY);
                boolean isClicked = false;
                if (offsetX < 10 && offsetY < 10) {
                    isClicked = true;
                }
                if (sticker.isOffScreen()) {
                    sticker.animateControls();
                }

                if (sticker.stickerListener != null) {
                    // switchTo is always true here. The last argument is true only for a drag,
                    // never for a click.
                    sticker.stickerListener.onStickerMoved(this.sticker, event.getRawY(), true, !isClicked);
                }

                // A click on a sticker that was already selected measures the text and opens text
                // editing, and returns false instead of consuming the up.
                if (isClicked && sticker.wasSelected) {
                    sticker.measureTextSize();
                    if (sticker.stickerListener != null) {
                        sticker.stickerListener.onTextEdit(this.sticker, sticker.text);
                    }
                    return false;
                }
            }

            break;
        }

        return true;
    }
}
