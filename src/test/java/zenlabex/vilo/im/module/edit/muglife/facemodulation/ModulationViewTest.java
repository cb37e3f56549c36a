/*
 * Checks the face-point editor by driving it with synthetic touches and clicks and reading the
 * results back from the views, from FaceSession and from a recording listener.
 * editorShowingAFaceAt builds each editor in a live activity and lets the main looper run, so that
 * layout has sized the editing area before a photo sized from it and a 106-point grid are handed
 * over with setFace. One test drags a single dot and confirms. The other switches to whole-mask
 * mode and drags on the editor itself.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import caldaren.vilo.im.face.FaceSession;

import com.sensetime.stmobile.model.STPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face-point editor puts the dots on the detected landmarks; a dragged dot follows the
 * finger, and confirming hands the 106 corrected points to the face detector and tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ModulationViewTest {

    @Test
    public void draggedDotMovesAndConfirmReportsTheNewPoints() {
        ModulationView editor = editorShowingAFaceAt(20);
        // Each listener callback appends its name, so the final string shows which callbacks ran
        // and in what order.
        List<String> heard = new ArrayList<>();
        editor.setOnModulationListener(new OnModulationListener() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onConfirm() {
                heard.add("confirm");
            }
        });

        // Index 0 is the landmark at (20, 20), the grid's first point.
        View chin = editor.faceModulationView.getDotItems().get(0).getDotView();
        long t = SystemClock.uptimeMillis();
        chin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        chin.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 110, 0));
        chin.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 130, 110, 0));
        // The dot's translation equals the finger's travel: 130 - 100 = 30 across and 110 - 100 =
        // 10 down.
        assertEquals(30f, chin.getTranslationX(), 0f);
        assertEquals(10f, chin.getTranslationY(), 0f);

        editor.findViewById(R.id.iv_sure).performClick();
        // The corrected points are read from FaceSession's private field, where confirming stores
        // them.
        List<STPoint> reported = ReflectionHelpers.getField(FaceSession.getInstance(), "points");
        assertEquals(106, reported.size());
        // Point 0 moves from (20, 20) by (30, 10) to (50, 30). The 0.5 tolerance allows for
        // rounding in the conversion from view to photo coordinates.
        assertEquals(50f, reported.get(0).getX(), 0.5f);
        assertEquals(30f, reported.get(0).getY(), 0.5f);
        // Point 2, at (20 + 2 * 10, 20), was not dragged and stays where setFace put it.
        assertEquals(40f, reported.get(2).getX(), 0.5f);
        assertEquals(20f, reported.get(2).getY(), 0.5f);
        assertEquals("[confirm]", heard.toString());
        assertEquals(View.GONE, editor.getVisibility());
    }

    @Test
    public void controlPointModeDragMovesTheMask() {
        // The grid starts at (100, 100), away from the finger at (20, 20), so the drag below lands
        // beside the dots.
        ModulationView editor = editorShowingAFaceAt(100);

        // "Adjust all dots", then one finger drags the face mask 30 px right and 10 px down
        editor.findViewById(R.id.tv_adjust_all_dot).performClick();
        // Runs the work that the mode switch posted to the main looper before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Sent to the editor rather than to a dot view, so the whole mask is moved.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 30, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 30, 0));
        assertEquals(30f, editor.faceScaleMaskView.getTranslationX(), 0f);
        assertEquals(10f, editor.faceScaleMaskView.getTranslationY(), 0f);
    }

    /**
     * The editor on a photo as wide as the face area, so that it is shown at its own size, with
     * the 106 landmarks on a 10-column grid 10 px apart from (origin, origin).
     */
    private static ModulationView editorShowingAFaceAt(int origin) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModulationView editor = new ModulationView(activity, null);
        activity.setContentView(editor);
        // Without this pass the area has not been laid out, its size is 0, and createBitmap would
        // throw on the zero-sized photo.
        shadowOf(Looper.getMainLooper()).idle();
        View area = editor.findViewById(R.id.view_modulation);
        Bitmap photo = Bitmap.createBitmap(area.getWidth(), area.getHeight() / 2, Bitmap.Config.ARGB_8888);
        STPoint[] landmarks = new STPoint[106];
        for (int i = 0; i < landmarks.length; i++) {
            // Column i % 10 and row i / 10, so point 105 sits at (origin + 50, origin + 100).
            landmarks[i] = new STPoint(origin + (i % 10) * 10, origin + (i / 10) * 10);
        }
        editor.setFace(photo, landmarks);
        // Lets the dots that setFace posted be placed before the caller touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
