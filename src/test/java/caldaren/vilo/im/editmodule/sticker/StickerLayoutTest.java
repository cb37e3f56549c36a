package caldaren.vilo.im.editmodule.sticker;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.DensityUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A word card placed on the sticker layer is moved, turned and scaled through its
 * touch handling and removed when it is dropped on the dustbin. The editor that hosted the layer
 * is missing, so the test builds the card as that host would: the views the listeners read, the
 * layer's own listener, and a touch listener on the content and the handle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StickerLayoutTest {
    private StickerLayout layer;
    private ScenarioWordCardSticker card;
    private View dustbin;
    /**
     * Names of the gesture-listener calls in the order they came, as built by the proxy below.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void placeCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layer = new StickerLayout(activity);
        dustbin = new View(activity);
        // The dustbin is an empty View. refresh makes it visible, which lets the tests see that it
        // was shown during a drag and hidden again after the drop.
        layer.provider = new StickerContent() {
            public View getView() { return dustbin; }
            public void setContentWidth(int width) { }
            public int getContentHeight() { return 100; }
            public void setContentHeight(int height) { }
            public void refresh() { dustbin.setVisibility(View.VISIBLE); }
        };
        layer.gestureListener = (StickerActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{StickerActionListener.class}, (p, m, a) -> {
                    // For example a three-argument call ending in true is logged as "onStickerDrop
                    // true".
                    calls.add(m.getName() + (a != null && a.length == 3 ? " " + a[2] : ""));
                    // Returns true for boolean methods and null for the rest, so any other
                    // primitive return type would make the call fail.
                    return m.getReturnType() == boolean.class ? true : null;
                });

        card = new ScenarioWordCardSticker(activity, null);
        RelativeLayout root = new RelativeLayout(activity);
        // The content is 100 x 50 inside a frame, and each view is given the ViewIds constant for
        // its role.
        card.frameLayout = new RelativeLayout(activity);
        card.frameLayout.setId(ViewIds.stickerFrame);
        card.contentImage = new ImageView(activity);
        card.contentImage.setId(ViewIds.stickerContent);
        card.frameLayout.addView(card.contentImage, new RelativeLayout.LayoutParams(100, 50));
        root.addView(card.frameLayout, new RelativeLayout.LayoutParams(-2, -2));
        card.leftHandle = handle(root, activity);
        card.rightHandle = handle(root, activity);
        card.topHandle = handle(root, activity);
        card.bottomHandle = handle(root, activity);
        // Only the right handle gets the scale-and-rotate id and a touch listener, so it is the
        // handle the tests drag.
        card.rightHandle.setId(ViewIds.scaleRotateHandle);
        card.editCheckBox = new CheckBox(activity);
        root.addView(card.editCheckBox);
        card.addView(root);
        // The card reports to the layer's own listener, so drops pass through the layer before
        // reaching gestureListener.
        card.stickerListener = layer.stickerListener;
        // One listener serves both the content and the handle.
        WordCardTouchListener touch = new WordCardTouchListener(card);
        card.contentImage.setOnTouchListener(touch);
        card.rightHandle.setOnTouchListener(touch);

        // the box round the screen's centre that a card must stay in
        card.boundsWidth = DensityUtils.screenWidth;
        card.boundsHeight = DensityUtils.screenHeight;
        layer.addView(card, new FrameLayout.LayoutParams(-2, -2));
        activity.setContentView(layer, new ViewGroup.LayoutParams(-1, -1));
        // Lets layout run so the card has a size and place before center reads them.
        idle();
    }

    private static ImageView handle(RelativeLayout root, Activity activity) {
        ImageView view = new ImageView(activity);
        root.addView(view, new RelativeLayout.LayoutParams(20, 20));
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time and meta state is 0, so every event looks like a fresh
        // single-finger touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private float[] center() {
        // Called only for its effect of updating the contentLeft, contentTop, contentWidth and
        // contentHeight fields read below.
        card.getLocation();
        return new float[]{card.contentLeft + card.contentWidth / 2f, card.contentTop + card.contentHeight / 2f};
    }

    @Test
    public void cardIsMovedSlidesBackFromOutsideAndIsDroppedOnTheDustbin() {
        float[] c = center();
        touch(card.contentImage, MotionEvent.ACTION_DOWN, c[0], c[1]);
        assertEquals(View.VISIBLE, card.leftHandle.getVisibility());
        // A drag of (20, 30) from the centre, which should leave exactly that translation.
        touch(card.contentImage, MotionEvent.ACTION_MOVE, c[0] + 20, c[1] + 30);
        touch(card.contentImage, MotionEvent.ACTION_UP, c[0] + 20, c[1] + 30);
        assertEquals(20f, card.getTranslationX(), 0.01f);
        assertEquals(30f, card.getTranslationY(), 0.01f);
        // Dropped inside the bounds: the card stays, the drop is reported as true and the dustbin
        // is hidden again.
        assertEquals(1, layer.getChildCount());
        assertTrue(calls.contains("onStickerDrop true"));
        assertEquals(View.GONE, dustbin.getVisibility());

        // dropped outside the box round the screen's centre, it slides back to where it was picked up
        card.boundsWidth = 40;
        card.boundsHeight = 40;
        c = center();
        touch(card.contentImage, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(card.contentImage, MotionEvent.ACTION_MOVE, c[0] + 20, c[1] + 30);
        touch(card.contentImage, MotionEvent.ACTION_UP, c[0] + 20, c[1] + 30);
        // 600 ms gives the slide-back time to finish; the card ends at (20, 30), where this drag
        // began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(20f, card.getTranslationX(), 0.01f);
        assertEquals(30f, card.getTranslationY(), 0.01f);

        // the next drag starts from where the card was left, and ends in the dustbin at the bottom
        c = center();
        // A point 10 px above the screen's bottom edge, inside the dustbin area.
        float bottom = CaldaRenUtil.getScreenHeight() - 10;
        touch(card.contentImage, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(card.contentImage, MotionEvent.ACTION_MOVE, c[0], bottom);
        // The translation follows the finger: the 30 it had plus the vertical distance dragged.
        assertEquals(30f + bottom - c[1], card.getTranslationY(), 0.01f);
        touch(card.contentImage, MotionEvent.ACTION_UP, c[0], bottom);
        // The card is removed from the layer and the drop is reported as false.
        assertEquals(0, layer.getChildCount());
        assertTrue(calls.contains("onStickerDrop false"));
    }

    @Test
    public void handleTurnsAndScalesTheCardAroundItsCentre() {
        // a small turn snaps back upright
        float[] c = center();
        // The grab point is 100 px right of the centre, on the horizontal line through it.
        touch(card.rightHandle, MotionEvent.ACTION_DOWN, c[0] + 100, c[1]);
        // 5 px down over 100 px is a turn of about 2.9 degrees, which snaps back to 0 on release.
        touch(card.rightHandle, MotionEvent.ACTION_MOVE, c[0] + 100, c[1] + 5);
        assertTrue(card.getRotation() != 0f);
        touch(card.rightHandle, MotionEvent.ACTION_UP, c[0] + 100, c[1] + 5);
        assertEquals(0f, card.getRotation(), 0f);

        // from 100 px right of the centre to 150 px below it: a quarter turn at 1.5 times the size
        c = center();
        // The drag below goes from a distance of 100 to 150, a ratio of 1.5, and from 0 to 90
        // degrees; these are the expected content sizes.
        int width = (int) (card.contentWidth * 1.5f);
        int height = (int) (card.contentHeight * 1.5f);
        touch(card.rightHandle, MotionEvent.ACTION_DOWN, c[0] + 100, c[1]);
        touch(card.rightHandle, MotionEvent.ACTION_MOVE, c[0], c[1] + 150);
        touch(card.rightHandle, MotionEvent.ACTION_UP, c[0], c[1] + 150);
        assertEquals(90f, Math.abs(card.getRotation()), 0.5f);
        // The left handle is turned by the opposite angle of the card.
        assertEquals(-card.getRotation(), card.leftHandle.getRotation(), 0.01f);
        // The card's width is the scaled content width plus PADDING_LARGE and ICON_SIZE, and the
        // frame's height is the scaled height plus PADDING_LARGE.
        assertEquals(width + ScenarioWordCardSticker.PADDING_LARGE + ScenarioWordCardSticker.ICON_SIZE,
                card.getLayoutParams().width);
        assertEquals(height + ScenarioWordCardSticker.PADDING_LARGE, card.frameLayout.getLayoutParams().height);

        // a tap on the handle leaves the turn as it was
        float rotation = card.getRotation();
        // Down and up at the same point with no move in between.
        touch(card.rightHandle, MotionEvent.ACTION_DOWN, c[0], c[1] + 150);
        touch(card.rightHandle, MotionEvent.ACTION_UP, c[0], c[1] + 150);
        assertEquals(rotation, card.getRotation(), 0f);
    }

    @Test
    public void shortTapOnAnEmptySpotIsNoLongPress() {
        // A spot 10 px in from the bottom-right corner, away from the card, which sits at the
        // layer's top left.
        float x = layer.getWidth() - 10, y = layer.getHeight() - 10;
        // A quick down and up, then a full second idle: nothing is reported as a long press.
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(calls.contains("onStickerRefresh"));

        // A down that is held for a second does report the long press as onStickerRefresh.
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(calls.contains("onStickerRefresh"));
    }
}
