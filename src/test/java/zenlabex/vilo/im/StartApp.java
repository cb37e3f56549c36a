package zenlabex.vilo.im;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.android.AppRun;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its host, Robolectric (run with `mvn -Pstart test`, not part of the suite):
 * creates ZenlabexApp on a phone whose network, content servers, download service and cameras are
 * already up (stubserver.PhoneApp), starts MainActivity, runs the main looper until the first
 * screens settle, prints the fragment on top and its texts and writes target/start-guide.png (a new
 * install's start guide over home), then taps the guide's "Start now" and does the same for home in
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Class<? extends Activity> main;
        try {
            // Looked up by name. When the class is absent, the run prints a line and returns
            // without failing.
            main = Class.forName("zenlabex.vilo.im.android.MainActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("START STOPPED: MainActivity is not in the build yet (README: parts left out)");
            return;
        }
        Activity activity = Robolectric.buildActivity(main).setup().get();
        // 20 steps of 500 ms give the main looper 10 s of clock time, so delayed start-up tasks
        // run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        // a new install: the start guide over home, then its "Start now" (on its last page) shows home
        print(activity, new File("target/start-guide.png"));
        System.out.println("TAP: Start now");
        // Taps through the guide only when the first-run flag is set, then waits for home.
        AppRun.passGuide();
        print(activity, new File("target/start-screen.png"));
    }

    private static void print(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            Fragment top = null;
            // The last visible fragment in the manager's order counts as the top one.
            for (Fragment f : fragments) {
                if (f != null && f.isVisible()) {
                    top = f;
                }
            }
            System.out.println("TOP FRAGMENT: " + (top == null ? "none" : top.getClass().getName()));
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("TEXTS: " + texts);
        // createBitmap rejects a zero width or height, so a root that is not laid out still yields
        // a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("SCREENSHOT: " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Views that are not VISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
