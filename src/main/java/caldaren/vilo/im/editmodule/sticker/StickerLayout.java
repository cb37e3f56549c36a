package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import re.vilo.framework.utils.DensityUtils;

/**
 * The layer over the picture that holds the stickers. It selects one sticker at a time, hands the
 * sticker callbacks to its host (gestureListener) and to the dustbin view (provider), and reports
 * a long press on an empty spot.
 */
public class StickerLayout extends FrameLayout {
    /** fill colour of the word card text **/
    public static int wordCardTextColor = Color.WHITE;
    /** fill colour of the mug life word text **/
    public static int mugLifeTextColor = Color.BLACK;
    /** whether the handles below a sticker count to its bottom edge **/
    public static boolean enabled = true;
    /**
     * 22dp converted to pixels once, when the class loads.
     */
    public static int handleSize = DensityUtils.dpToPx(22.0f);
    /** set while tracking is off for every sticker, e.g. in a picture **/
    public static boolean isSuppressed = false;

    public StickerActionListener gestureListener;
    public StickerContent provider;
    /**
     * Set on every down. Cleared when the finger moves past the touch slop, or on any other
     * action.
     */
    boolean longPressPending;
    /** handed to the stickers of this layout; it passes their callbacks on **/
    final StickerEventListener stickerListener = new StickerLayoutListener(this);
    private final Runnable longPressCheck = new DelayedCheckRunnable(this);
    private float downX;
    private float downY;

    public StickerLayout(Context context) {
        super(context);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Brings the sticker to the front with its controls shown; the others hide theirs.
     */
    public void selectSticker(ScenarioSticker sticker) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ScenarioSticker && child != sticker) {
                ((ScenarioSticker) child).scheduleUpdate(0);
            }
        }
        // Done after the loop because bringToFront reorders the children, which would shift the
        // indices the loop walks.
        sticker.bringToFront();
        sticker.showControls();
        sticker.postUpdate();
    }

    /**
     * Hides the controls of every sticker and hides the dustbin.
     */
    public void removeOverlay() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ScenarioSticker) {
                ((ScenarioSticker) child).scheduleUpdate(0);
            }
        }
        // The provider may be unset, and its view may be null.
        if (provider != null && provider.getView() != null) {
            provider.getView().setVisibility(View.GONE);
        }
    }

    /** height of the dustbin area at the bottom of the screen **/
    public int getProviderOffset() {
        // 0 when no provider is set.
        return provider == null ? 0 : provider.getContentHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                longPressPending = true;
                // The timer starts on every down, even over a sticker. Moving past the slop, or
                // any other action (a second finger, up or cancel), removes it.
                postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, in pixels scaled to the display.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                    longPressPending = false;
                    removeCallbacks(longPressCheck);
                }
                break;
            default:
                longPressPending = false;
                removeCallbacks(longPressCheck);
                break;
        }
        // The result is left to FrameLayout, so this method only watches the gesture and children
        // still receive it.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // keep the gesture so that its later events can cancel the long press check
            return handled || longPressPending;
        }
        // Later events reach here only when the down was kept, and they go through the same slop
        // and cancel logic.
        onInterceptTouchEvent(ev);
        return true;
    }
}
