/*
 * Wraps the host's playback controller so an editor can set sources and audio, control playback
 * and seeking, and attach listeners. It also stores an optional output size that takes precedence
 * over the video's own size. The controller is read once in the constructor. Only isPlaying and
 * the listener and backup-frame methods check it for null; every other method forwards to it
 * directly.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.gpuimagemodule.media.CompletionListener;
import caldaren.vilo.im.gpuimagemodule.media.MediaPlaybackController;
import caldaren.vilo.im.gpuimagemodule.media.PlaybackProgressListener;

import com.solreno.geometry.ImageSize;

public class EffectSession {
    /**
     * Playback controller taken from the host at construction; every call here goes to this one
     * instance.
     */
    private MediaPlaybackController chain;

    private EditManager host;
    /**
     * An override counts only when its width is positive; see getOutputSize.
     */
    private ImageSize outputSize = new ImageSize();

    EffectSession(EditManager host) {
        this.host = host;
        this.chain = this.host.getPlaybackController();
    }

    public void setMetadata(String videoPcmFile, String videoFile, String audioFile) {
        // The three paths go to setSources in the same order.
        this.chain.setSources(videoPcmFile, videoFile, audioFile);
    }

    public void setOutputSize(ImageSize size) {
        this.outputSize = size;
    }

    public void setAudioPaths(String voicePath, String musicPath) {
        this.chain.initAudio(voicePath, musicPath);
    }

    /**
     * The flag is passed straight to setLooping, so true loops.
     */
    public void setLooping(boolean looping) {
        this.chain.setLooping(looping);
    }

    public void play() {
        this.chain.play();
    }

    public void reloadAudio() {
        this.chain.reloadAudio();
    }

    /**
     * Pauses the audio player, which the frames follow; the player is kept, unlike after its pause().
     */
    public void pause() {
        this.chain.pause();
    }

    public boolean isPlaying() {
        // With no controller this reports false instead of failing.
        return this.chain != null && this.chain.isPlaying();
    }

    public void seekTo(int index) {
        this.chain.seekTo(index);
    }

    public void setMixRatio(float value) {
        this.chain.setMixRatio(value);
    }

    public ImageSize getOutputSize() {
        // A stored width of 0 falls back to the video size, so an output size of 0x720 still
        // yields the video's own dimensions.
        return this.outputSize.width > 0 ? this.outputSize : this.chain.getVideoSize();
    }

    public void addFaceFilter(int cropMode) {
        this.chain.addFaceFilter(cropMode);
    }

    /**
     * Duration and frame rate are always set together.
     */
    public void setTiming(double duration, int frameRate) {
        this.chain.setDuration(duration);
        this.chain.setFps(frameRate);
    }

    public double getAudioDuration() {
        return this.chain.getAudioDuration();
    }

    public void setProgressListener(PlaybackProgressListener listener) {
        // A missing controller turns this into a no-op, so listeners can be set in any state.
        if (this.chain != null) {
            this.chain.setProgressListener(listener);
        }
    }

    public void resendBackupFrame() {
        if (this.chain != null) {
            this.chain.resendBackupFrame();
        }
    }

    public void setCompletionListener(CompletionListener listener) {
        if (this.chain != null) {
            this.chain.setFinishListener(listener);
        }
    }
}
