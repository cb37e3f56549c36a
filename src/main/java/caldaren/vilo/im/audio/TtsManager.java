package caldaren.vilo.im.audio;

import android.content.Context;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.surina.soundtouch.SoundTouch;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Switches the voice of a word card's sound: the chosen voice template is applied to the sound
 * file off the UI thread, and the new file's path goes to the callback on the UI thread.
 */
public class TtsManager {
    private final Context context;
    private ResultCallback callback;

    public TtsManager(Context context) {
        this.context = context;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /** The voice presets, each with its icon as a drawable uri. */
    public List<SoundItemTag> getSoundItems(Context context) {
        List<SoundItemTag> items = new ArrayList<>();
        // A new SoundTouchManager is built on each call just to read its presets.
        for (SoundTouchTemplate template : new SoundTouchManager(context).getPresets()) {
            items.add(new SoundItemTag(template.getName(), "drawable://" + template.getMode(), template));
        }
        return items;
    }

    public void switchSound(final String soundPath, final SoundItemTag item) {
        // Each call starts its own thread. Two calls with the same face label and item name write
        // to the same outPath.
        new Thread(() -> {
            // The check runs on the worker thread. Failure is reported as code -1, posted to the
            // UI thread.
            if (soundPath == null || !new File(soundPath).exists() || item == null) {
                notifyError(-1, "no sound to switch: " + soundPath);
                return;
            }
            // The output path is keyed by face label and voice name, so each voice gets its own
            // file per label.
            String outPath = MediaFileSystem.getTempTargetWavPath(FaceSession.getInstance().getLabel(), item.getName());
            SoundTouch soundTouch = new SoundTouch();
            soundTouch.setTempo(item.template.getTempo());
            soundTouch.setPitchSemiTones(item.template.getPitch());
            soundTouch.setSpeed(item.template.getSpeed());
            // Any non-zero result from processFile counts as failure and is reported as code -2.
            if (soundTouch.processFile(soundPath, outPath) != 0) {
                notifyError(-2, SoundTouch.getErrorString());
                return;
            }
            UiThread.post(() -> {
                // callback is read when the post runs, so clearing it before then drops the
                // result.
                if (callback != null) {
                    callback.onSuccess(outPath);
                }
            });
        }, "tts_switch").start();
    }

    private void notifyError(int code, String message) {
        UiThread.post(() -> {
            if (callback != null) {
                callback.onError(code, message);
            }
        });
    }
}
