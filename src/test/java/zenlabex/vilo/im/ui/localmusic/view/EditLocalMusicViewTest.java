/*
 * Attaches an EditLocalMusicView to a bare activity's content view and checks that its player is
 * on the EventBus while attached and off it after removal.
 */
package zenlabex.vilo.im.ui.localmusic.view;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local music editor's player hears music events only while the editor is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EditLocalMusicViewTest {

    @Test
    public void playerStopsHearingMusicEventsOnceTheEditorIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditLocalMusicView editor = new EditLocalMusicView(activity, null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(editor);
        // Runs queued main-thread tasks, so any work posted while attaching finishes before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventBus.isRegistered(editor.player));

        content.removeView(editor);
        // No looper idle comes after removeView, so the unregistering has to happen within that
        // call.
        assertFalse(EventBus.isRegistered(editor.player));
    }
}
