/*
 * Turns presses on a shutter into a photo, a held recording or a discard, and drives the matching
 * animations and camera zoom. A plain click reports onTakePhoto. A long press outside the four
 * special photo modes sets dragging and reports onHoldStart; after that, moves slide the shutter,
 * zoom the camera while it is above the press point, and animate a dustbin zone in the bottom-left
 * corner. A release over the dustbin reports onCaptureReset and cancels the hold; a release
 * elsewhere reports onHoldRelease and runs finishHold. startHold, called from outside, runs a 10 s
 * animator whose listeners feed the progress circle and post the final duration, and resetState
 * returns the views and flags to the idle layout.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.tietiedatamodule.TieGroupState;

import com.vallaria.common.camera.CameraProvider;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.camera.anim.PanelAnimator;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.camera.customview.TakePhotoCircle;
import zenlabex.vilo.im.ui.camera.listener.CameraShootListener;

import re.vilo.framework.utils.DensityUtils;

public class CameraTouchAnimView extends RelativeLayout implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private final String logTag = getClass().getSimpleName() + this;

    private RelativeLayout touchLayout, buttonLayout;

    private TextView tipText;

    ImageView borderView;
    private ImageView albumButton, functionButton;

    TakePhotoCircle takePhotoCircle;

    private CameraBeautyAdjustView beautyAdjustView;

    private ImageView takeIcon;

    /**
     * Counts 100 down to 0 over the 10 000 ms that startHold sets. Its start, update and end
     * listeners read and write the hold fields below.
     */
    ValueAnimator holdAnimator;

    /**
     * Set only by startHold; ACTION_UP measures the hold length from it.
     */
    long pressStartTime;
    /**
     * Shortest recording in ms. finishHold rewinds it to 1500, and a shorter release is stretched
     * to that length.
     */
    long holdDuration = 1500;
    /**
     * Seconds posted when the animator ends: 10 from startHold for a full run, the release time
     * from finishHold, or 0 after cancelHold.
     */
    double holdProgress = 0;
    /**
     * Cleared by cancelHold so the end listener posts nothing for a discarded hold; startHold sets
     * it again.
     */
    boolean holdActive = true;
    /**
     * Set by finishHold for a short hold. The update listener clears it and cancels the animator
     * once play time reaches holdDuration.
     */
    boolean completeOnNext = false;
    /**
     * Set by the end listener once a duration is posted. onTouch then ignores the release, and
     * resetState clears the flag.
     */
    boolean holdCompleted = false;

    /**
     * Where the shutter sat when the last drag was released. Moves add the finger's offset to it,
     * so a later drag continues from there until resetState zeroes it.
     */
    protected float translationStartX = 0f, translationStartY = 0f;

    CameraShootListener callback;

    private ImageView dustbinIcon;
    private LayoutParams dustbinParams;

    private float downRawY, downRawX, lastRawY;
    /**
     * Dustbin hover flags. Both start false, and the enter animation needs outsideDustbin, so a
     * drag must leave the zone once before entering it animates.
     */
    private boolean insideDustbin, outsideDustbin;
    private int dragRange;
    /**
     * The zoom that a drag over the whole range reaches; the zoom at the press is subtracted from it
     * when zoomRatio is computed on ACTION_DOWN.
     */
    private int maxOffset = 40;
    boolean dragging;

    /**
     * Last zoom sent to the camera; updateZoomByDrag compares against it so that only changes are
     * sent.
     */
    private int appliedZoom = 0;
    private float zoomRatio = 0.0f;

    private AnimatorListenerAdapter endListener = new TouchAnimEndListener(this);

    public CameraTouchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_home_touch_anim, this);
        touchLayout = (RelativeLayout) findViewById(R.id.rl_touch_view);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_button);
        tipText = (TextView) findViewById(R.id.take_tip);
        tipText.getPaint().setFakeBoldText(true);
        borderView = (ImageView) findViewById(R.id.pain_border);
        takePhotoCircle = (TakePhotoCircle) findViewById(R.id.rb_take_photo_circle);
        takePhotoCircle.configurePaint();
        takePhotoCircle.setPaintColor(Color.parseColor("#fff195"));

        takeIcon = (ImageView) findViewById(R.id.iv_take);

        dustbinIcon = (ImageView) findViewById(R.id.remove_bg);
        functionButton = (ImageView) findViewById(R.id.view_function_bottom);
        functionButton.setOnClickListener(this);

        beautyAdjustView = (CameraBeautyAdjustView) findViewById(R.id.view_home_beauty_adjust);
        // Starts the panel pushed down by the height left under a square preview and the 44dp bar.
        // Elsewhere, a translationY of exactly 0 means the panel is open.
        beautyAdjustView.setTranslationY(DensityUtils.getScreenHeight() - DensityUtils.getScreenWidth() - DensityUtils.dpToPx(44.0F));

        albumButton = (ImageView) findViewById(R.id.view_album_bottom);
        albumButton.setOnClickListener(this);

        LayoutParams circleParams = (LayoutParams) takePhotoCircle.getLayoutParams();
        // Sizes scale with screen height against a 667 reference: a 1334 px high screen gives a
        // 160 px circle, and the dustbin and border copy that size.
        circleParams.width = circleParams.height = DensityUtils.getScreenHeight() * 80 / 667;
        takePhotoCircle.setLayoutParams(circleParams);

        dustbinParams = (LayoutParams) dustbinIcon.getLayoutParams();
        dustbinParams.width = dustbinParams.height = circleParams.height;
        dustbinIcon.setLayoutParams(dustbinParams);

        LayoutParams borderParams = (LayoutParams) borderView.getLayoutParams();
        borderParams.width = borderParams.height = circleParams.height;
        borderView.setLayoutParams(borderParams);

        LayoutParams takeParams = (LayoutParams) takeIcon.getLayoutParams();
        // This is 85/667 of the height, so 170 px on a 1334 px screen; this height also feeds
        // dragRange.
        takeParams.width = takeParams.height = DensityUtils.getScreenHeight() * 85 / 667;
        takeIcon.setLayoutParams(takeParams);

        LayoutParams tipParams = (LayoutParams) tipText.getLayoutParams();
        tipParams.bottomMargin = DensityUtils.getScreenHeight() * 132 / 667;
        tipText.setLayoutParams(tipParams);

        // Vertical travel used to scale the zoom. For example, 1334 - 88 - 170 = 1076 px when 44dp
        // is 88 px.
        dragRange = DensityUtils.getScreenHeight()
                - DensityUtils.dpToPx(44.0F)
                - takeParams.height;
        initAnimator();
        updateTipText();
        touchLayout.setOnClickListener(this);
        touchLayout.setOnTouchListener(this);
        touchLayout.setOnLongClickListener(this);
    }

    private void updateTipText() {
        // The checks run in order and the first match wins. onLongClick tests the same four modes
        // to refuse recording.
        if (TieGroupState.getInstance().isGroupStatus40Item()) {
            tipText.setText(R.string.take_pic_with_sky);
        } else if (TieGroupState.getInstance().isFilterType22or23()) {
            tipText.setText(R.string.take_pic_with_face);
        } else if (TieGroupState.getInstance().isGroupStatus41()) {
            tipText.setText(R.string.take_pic_with_architecture);
        } else if (TieGroupState.getInstance().isFilterType24()) {
            tipText.setText(R.string.take_pic_with_catface);
        } else {
            tipText.setText(R.string.Hold_to_take_a_video);
        }
    }

    /**
     * Translation is the saved start plus the finger's total offset from the press, in screen
     * coordinates, so it does not depend on where this view sits.
     */
    private void moveTouchView(MotionEvent event) {
        touchLayout.setTranslationX(translationStartX
                + event.getRawX() - downRawX);

        touchLayout.setTranslationY(translationStartY
                + event.getRawY() - downRawY);
    }

    private void handleDrag(MotionEvent event) {
        if (isInDustbin(event)) {
            // The enter animation runs once per crossing. The flags flip, so later moves inside
            // the zone do nothing.
            if (outsideDustbin) {
                insideDustbin = true;
                outsideDustbin = false;
                dustbinIcon.setImageResource(R.drawable.icon_dustbin_pressed);
                PanelAnimator.fadeImageThreeStep(dustbinIcon, 0.7f, 1.5f, 1.25f);
                PanelAnimator.fadeImage(touchLayout, takeIcon, 0.3f, 0f);
            }
        } else {
            // Any move outside arms the next entry. The exit animation runs only when leaving
            // after an entry.
            outsideDustbin = true;
            if (insideDustbin) {
                insideDustbin = false;
                PanelAnimator.fadeImageAndReset(dustbinIcon, 1.25f, 0.7f);
                PanelAnimator.fadeImage(touchLayout, takeIcon, 0f, 0.3f);
            }
        }
        // The shutter follows the finger and the zoom updates on every move, inside or outside the
        // zone.
        moveTouchView(event);
        updateZoomByDrag(event);
    }

    // dragging the shutter upwards zooms in, capped by the camera's limit
    private void updateZoomByDrag(MotionEvent event) {
        int newZoom = 0;
        if (touchLayout.getTranslationY() < 0) {
            // The int cast truncates: a zoomRatio of 0.04 and a translation of -510 give 20.4,
            // which becomes 20.
            newZoom = (int) (Math.abs(touchLayout.getTranslationY()) * zoomRatio);
            // Capped at the camera's max zoom and floored at 0, since a negative zoomRatio gives a
            // negative product.
            if (newZoom > CameraProvider.getInstance().getMaxZoom()) {
                newZoom = CameraProvider.getInstance().getMaxZoom();
            }
            if (newZoom < 0) {
                newZoom = 0;
            }
        }

        // A translation at or below the press point resets the zoom to 0.
        if (!(touchLayout.getTranslationY() < 0)) {
            newZoom = 0;
        }

        // Only changes reach the camera, so moves within one zoom step send nothing.
        if (appliedZoom != newZoom) {
            CameraProvider.getInstance().setZoom(newZoom);
            appliedZoom = newZoom;
        }
    }

    /**
     * Tests a bottom-left box in screen coordinates, widened by half the icon size. With a 160 px
     * icon, 20dp at 40 px, 44dp at 88 px and a screen height of 1334, x must be under 280 and y
     * over 1006.
     */
    private boolean isInDustbin(MotionEvent event) {
        return event.getRawX() - dustbinParams.width / 2 < dustbinParams.width
                + DensityUtils.dpToPx(20.0F)
                && event.getRawY() + dustbinParams.width / 2 > DensityUtils.getScreenHeight()
                - (dustbinParams.width + DensityUtils.dpToPx(44.0F));
    }

    public void fadeControls(int step) {
        PanelAnimator.updateSplitScale(step, touchLayout, buttonLayout);
        PanelAnimator.updateFadeAlpha(step, tipText);
    }

    public void hideControls() {
        albumButton.setVisibility(GONE);
        functionButton.setVisibility(GONE);
        tipText.setVisibility(GONE);
    }

    public void resetState() {
        takePhotoCircle.setProgress(100);
        takePhotoCircle.setVisibility(GONE);
        borderView.setVisibility(VISIBLE);

        touchLayout.setTranslationX(0f);
        touchLayout.setTranslationY(0f);

        touchLayout.setScaleX(1.0f);
        touchLayout.setScaleY(1.0f);
        touchLayout.setAlpha(1.0f);

        translationStartX = 0f;
        translationStartY = 0f;

        // Matches the 0.3 alpha that the dustbin enter and exit fades take the take icon from and
        // back to.
        takeIcon.setAlpha(0.3f);
        takeIcon.setVisibility(GONE);

        dustbinIcon.setScaleX(0.7f);
        dustbinIcon.setScaleY(0.7f);
        dustbinIcon.setAlpha(0.0f);
        dustbinIcon.setVisibility(GONE);
        dustbinIcon.setImageResource(R.drawable.icon_dustbin_normal);

        albumButton.setVisibility(VISIBLE);
        functionButton.setVisibility(VISIBLE);
        // The tip comes back only if the beauty panel is not open, since a translationY of 0 marks
        // it open.
        if (beautyAdjustView.getTranslationY() != 0f) {
            tipText.setVisibility(VISIBLE);
        }

        insideDustbin = false;
        outsideDustbin = false;
        dragging = false;
        holdCompleted = false;
        // Zeroing appliedZoom makes the next drag send any nonzero zoom; the camera's own zoom is
        // not reset here.
        appliedZoom = 0;
    }

    private void initAnimator() {
        // Float values run from 100 to 0. With a LinearInterpolator, the circle's progress falls
        // evenly, 10 per second over the 10 s that startHold sets.
        holdAnimator = ObjectAnimator.ofFloat(100f, 0f);
        holdAnimator.setInterpolator(new LinearInterpolator());
        holdAnimator.addUpdateListener(new TouchAnimUpdateListener(this));
        holdAnimator.addListener(endListener);
    }

    public float getBeautyTranslationY() {
        return beautyAdjustView.getTranslationY();
    }

    /**
     * Called when the hold animator starts. It shows the take icon and grows the shutter to 1.25
     * times its size over 300 ms.
     */
    final void startScaleAnimation() {
        List<Animator> animatorList = new ArrayList<>();
        takeIcon.setVisibility(VISIBLE);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(touchLayout, "scaleX", 1.0f, 1.25f);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(touchLayout, "scaleY", 1.0f, 1.25f);
        animatorList.add(xAnimator);
        animatorList.add(yAnimator);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.addListener(new TouchAnimSetListener(this));
        scaleAnimator.playTogether(animatorList);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setDuration(300);
        scaleAnimator.start();
    }

    public void startHold() {
        holdActive = true;
        pressStartTime = System.currentTimeMillis();
        // 10 seconds is what gets posted if the animator runs its full 10 000 ms without
        // interruption.
        holdProgress = 10;
        holdAnimator.setDuration(10 * 1000);
        holdAnimator.start();
    }

    public void finishHold(long duration) {
        // Converts ms to seconds: 3200 gives 3.2.
        holdProgress = duration * 0.001;
        holdDuration = 1500;
        // A release at 800 ms posts 1.5, because the animator keeps running until the update
        // listener sees 1500 ms of play time. A release at 3200 ms cancels now, and the end
        // listener posts 3.2.
        if (duration <= holdDuration) {
            holdProgress = holdDuration * 0.001;
            completeOnNext = true;
        } else {
            holdAnimator.cancel();
        }
    }

    private void cancelHold() {
        // holdActive must be cleared before cancel. cancel makes the end listener run, and that
        // listener has to see the hold as inactive to skip posting.
        holdProgress = 0;
        holdActive = false;
        holdAnimator.cancel();
    }

    public void hideBeautyAdjust() {
        // Acts only when the panel is fully open; a panel part way through its slide is left
        // alone.
        if (beautyAdjustView.getTranslationY() == 0f) {
            PanelAnimator.slideOutPanel(beautyAdjustView);
            tipText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_function_bottom:
                // Opening the panel hides the tip; hideBeautyAdjust and resetState bring it back.
                beautyAdjustView.setVisibility(VISIBLE);
                tipText.setVisibility(GONE);
                PanelAnimator.slideInByHeight(beautyAdjustView);
                BeautyManager.getInstance().applyRegionDefaults();
                beautyAdjustView.refreshValues();
                HomeFilterBase.putBoolean("is_click_home_beauty", true);
                break;
            case R.id.view_album_bottom:
                if (callback != null) {
                    callback.onAlbumClick();
                }
                break;
            case R.id.rl_touch_view:
                if (callback != null) {
                    callback.onTakePhoto();
                }
                break;
            default:
                break;
        }
    }

    public void showTakeIcon() {
        takeIcon.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every press, including plain clicks, so a drag after a long press
                // measures its offset from here.
                downRawY = event.getRawY();
                downRawX = event.getRawX();
                lastRawY = event.getRawY();
                int pressZoom = CameraProvider.getInstance()
                        .getZoom();
                // Zoom per pixel of drag. For example, maxOffset 40, zoom 0 at the press and
                // dragRange 1000 give 0.04.
                zoomRatio = (maxOffset - pressZoom) * 1.0f
                        / Math.abs(dragRange) * 1.0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    handleDrag(event);
                }
                break;
            // A drag ends in either a discard or a stop. A plain release without a long press is
            // left to the click listener, which takes the photo.
            case MotionEvent.ACTION_UP:
                if (holdCompleted) {
                    break;
                }
                if (dragging) {
                    // Saved before either outcome, so the next drag starts where this one stopped.
                    translationStartX = touchLayout.getTranslationX();
                    translationStartY = touchLayout.getTranslationY();
                    if (isInDustbin(event)) {
                        if (callback != null) {
                            callback.onCaptureReset();
                        }
                        // Runs after the callback. Clearing holdActive stops the end listener from
                        // posting a duration for the discarded clip.
                        cancelHold();
                        break;
                    }
                    long pressDuration = System.currentTimeMillis()
                            - pressStartTime;
                    if (callback != null) {
                        callback.onHoldRelease(pressDuration);
                        finishHold(pressDuration);
                        dragging = false;
                    }
                }
            default:
                break;
        }
        // Returning false leaves the event to the view's own handling, which raises the click and
        // long-click listeners.
        return false;
    }

    public void setCallback(CameraShootListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        // no video recording in the special photo modes
        if (TieGroupState.getInstance().isGroupStatus40Item() || TieGroupState.getInstance().isGroupStatus41()
                || TieGroupState.getInstance().isFilterType22or23() || TieGroupState.getInstance().isFilterType24()) {
            // No recording starts; the long press is not consumed, so the release counts as a
            // click, which takes the photo.
            return false;
        }
        // Set first so that the next ACTION_MOVE starts moving the shutter.
        dragging = true;
        if (callback != null) {
            callback.onHoldStart();
        }
        dustbinIcon.setVisibility(VISIBLE);
        takePhotoCircle.setVisibility(VISIBLE);
        borderView.setVisibility(GONE);
        dustbinIcon.setAlpha(1.0f);
        return true;
    }
}
