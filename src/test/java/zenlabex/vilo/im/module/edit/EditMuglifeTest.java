package zenlabex.vilo.im.module.edit;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.jcodec.common.DemuxerTrackMeta;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.DoubleAccumulator;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import com.solreno.filter.Filter;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.AppRun;
import zenlabex.vilo.im.module.edit.muglife.EditMuglifeFragment;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.module.edit.EditorHost.await;
import static zenlabex.vilo.im.module.edit.EditorHost.field;

/**
 * The user's photo, picked in the album of home's Talk pack (type 22, a muglife item with its
 * config), opens the muglife editor, which tells the user that no face was found (the face
 * landmarks are a stand-in that finds none); on Continue the talking-photo effect plays, its frames
 * paced by the pack's default sound, and saves as an MP4 of the animation's frames and that sound. A picture taken in the Cat pack (type 24) goes through
 * cat-face detection (a stand-in that finds no cat) and opens the same editor on the picture with
 * its silent tracks, asking for a cat face; on Continue it plays; Back, then "Discard this film?"
 * Yes, returns to the camera, whose shutter takes a picture again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMuglifeTest {

    /** the editor's dialog says the message; the user taps its first button (Continue, Yes) */
    private static void answer(int message) {
        Dialog dialog = EditorHost.dialog(message);
        EditorHost.waitASecond();
        AppRun.tap(dialog.findViewById(R.id.tv_position));
    }

    @Test
    public void talkPackAlbumPhotoPlaysPastNoFaceNoticeAndSavesVideo() throws Exception {
        EditMuglifeFragment editor = EditorHost.fromAlbum(22, 0, EditMuglifeFragment.class);
        answer(R.string.no_face_notice);
        await(() -> editor.filterReady && editor.imageContainer.isPlaying());
        // the item's filter is the talking-photo effect, its animation one frame a timestamp
        Object effect = field(field(field(editor.presenter, "gpuRenderer"), "filterGroup"), "currentFilter");
        float[] stamps = ((CvMuglifeLoaderNative) ((List<?>) field(effect, "loaders")).get(0)).mTimestampList;
        // while it plays, paced by the pack's default sound decoded into the editor's music, the
        // animation's frames keep passing through the effect, up to its last ones (the sound lasts
        // as long as the animation)
        AtomicInteger frames = new AtomicInteger();
        DoubleAccumulator latest = new DoubleAccumulator(Math::max, 0);
        ((Filter) effect).renderCallback = (filter, time) -> {
            frames.incrementAndGet();
            latest.accumulate(time);
        };
        EditorHost.waitASecond();
        EditorHost.waitASecond();
        assertTrue("frames in 2 s of play: " + frames, frames.get() > 10);
        await(() -> latest.get() > stamps[stamps.length - 1] - 0.1);

        // Share or save, then Video: each frame of the animation goes through the effect into DCIM/Camera
        View root = editor.getView();
        root.findViewById(R.id.tv_picture_share_text).performClick();
        EditorHost.waitASecond();
        assertEquals(stamps.length, EditorHost.saveVideo(root));
        // beside them, the sound that the app mixed (the pack's default sound) as 3 s of 44.1 kHz stereo
        DemuxerTrackMeta audio = EditorHost.audioTrack(new File(AppDirectoryHelper.getSystemCameraPath()).listFiles()[0]);
        assertNotNull("no audio track", audio);
        assertEquals(3.0, audio.getTotalDuration(), 0.1);
        assertEquals(44100, audio.getAudioCodecMeta().getSampleRate());
        assertEquals(2, audio.getAudioCodecMeta().getChannelCount());
        TextView progress = root.findViewById(R.id.progress_text);
        await(() -> editor.getString(R.string.Saved_to_album).equals(progress.getText().toString()));
    }

    @Test
    public void keptVoiceTakeReachesTheEditorAsTheConvertedFile() throws Exception {
        EditMuglifeFragment editor = EditorHost.fromAlbum(22, 0, EditMuglifeFragment.class);
        answer(R.string.no_face_notice);
        await(() -> editor.filterReady && editor.imageContainer.isPlaying());
        // the record button, 2 s of voice, the button again: the take is kept and its voice changed
        View record = editor.getView().findViewById(R.id.record);
        AppRun.tap(record);
        AppRun.run(2000);
        AppRun.tap(record);
        await(() -> field(field(editor, "recordView"), "videoPath") != null);
        EditorHost.waitASecond();
        // the editor got the converted take, so the preview does not loop as it does with no take
        assertEquals(false, field(editor.imageContainer, "looping"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void catPackShotOpensMuglifeEditorWithSilentTracksAndPlaysPastCatFaceNotice() throws Exception {
        TakeZenlabexFragment camera = EditorHost.camera(24);
        EditMuglifeFragment editor = EditorHost.shutter(EditMuglifeFragment.class);
        String label = FaceSession.getInstance().getLabel();
        assertTrue(new File(MediaFileSystem.getFinalPicPath(label)).isFile());
        assertTrue(new File(MediaFileSystem.getOriginAudioPath(label)).length() > 44);
        assertTrue(new File(MediaFileSystem.getOriginMusicPath(label)).length() > 44);
        answer(R.string.catface_required);
        await(() -> editor.filterReady && editor.imageContainer.isPlaying());
        // Back, "Discard this film?" Yes: the camera is back on top, under its album; a tap on the
        // dimmed camera takes the album down, and the shutter takes the next picture
        EditorHost.waitASecond();
        AppRun.tap(EditorHost.arrow(editor.getView()));
        answer(R.string.Discard_this_film);
        AppRun.until(TakeZenlabexFragment.class);
        EditorHost.albumDown(camera.getView());
        AppRun.tapUntil(() -> AppRun.tap(camera.getView().findViewById(R.id.rl_touch_view)), EditMuglifeFragment.class);
    }
}
