/*
 * Drives video playback from an audio player built from two audio paths. The player's progress and
 * seek callbacks read the matching frame from a VideoSource and post it on the shared dispatch
 * queue into a YuvInput. That input feeds the chain outputFilter, an optional face filter,
 * backupFilter and then sink. renderedCount counts frames pushed and outputFilter counts frames
 * that came out; the gap between them throttles pushing and lets loop completion wait for
 * in-flight frames. setSources must run first, because it opens the source, builds the filters and
 * starts the player; release tears all of these down.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import caldaren.vilo.im.gpuimagemodule.filter.blend.FrameBackupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.face.FaceDetectFilter;
import caldaren.vilo.im.gpuimagemodule.frame.EncodedFrame;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.YuvInput;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.DispatchQueue;
import com.solreno.geometry.ImageSize;
import com.solreno.filter.ImageFilter;
import com.solreno.filter.Filter;
import com.vallaria.jni.avffmpeg.JniByteArray;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.StringUtils;

public class MediaPlaybackController
{
    private static final String TAG = "g";

    private String videoPath;
    private String firstAudioPath;
    private String secondAudioPath;
    /**
     * End of the chain, handed out by getOutputFilter; it is created with the object, so callers
     * can attach targets before setSources.
     */
    private ImageFilter sink = new ImageFilter();
    private FaceDetectFilter faceFilter;
    private FrameBackupFilter backupFilter;
    /**
     * Counts frames leaving renderer; renderedCount minus its count is the number of frames still
     * in flight.
     */
    private ResettableFrameCountFilter outputFilter;

    private VideoSource source;

    private ImageSize videoSize;

    /**
     * Frames posted to renderer since the last loop completion; pushFrameAt and pushLastFrame
     * raise it, and the completion callback zeroes it.
     */
    private int renderedCount = 0;
    /**
     * Replaced by the source's duration in openSource, or by setDuration.
     */
    private double duration = 10;
    /**
     * Passed to each new player as its chunks per second; setFps updates both the field and the
     * current player.
     */
    private int fps = 25;
    /**
     * 0 when the path ends in ".mp4" and a VideoFrameSource is used, 1 for ImageFrameSource.
     */
    private int sourceType = 0;
    private PcmMixPlayer player;

    private PlaybackProgressListener progressListener;
    private CompletionListener finishListener;
    private PositionListener seekListener;
    /**
     * Static, so setLooping on any instance changes the looping of players created later by every
     * instance.
     */
    private static boolean loopEnabled = true;

    /**
     * Holds its own reference to the newest frame, so pushLastFrame can resend it; the reference
     * is dropped when a newer frame replaces it and in release.
     */
    private JniByteArray lastFrame = null;

    private YuvInput renderer;
    /**
     * Volatile because the completion wait loop reads it on the player's callback thread while
     * release sets it from another thread.
     */
    private volatile boolean released = false;
    private String voicePath;
    private String musicPath;

    /**
     * Rebuilds the source, the filter chain and the player in that order; the player comes last
     * because its callbacks use source, renderer and outputFilter.
     */
    public void setSources(String videoPath, String firstAudioPath, String secondAudioPath)
    {
        this.videoPath = videoPath;
        this.firstAudioPath = firstAudioPath;
        this.secondAudioPath = secondAudioPath;
        released = false;
        openSource();
        initFilters();
        initPlayer();
    }

    /**
     * Only stores the paths; reloadAudio later passes them to changeAudio.
     */
    public void initAudio(String voicePath, String musicPath)
    {
        this.voicePath = voicePath;
        this.musicPath = musicPath;
        Logger.catchDebug(TAG, " initAudio mNewVoiceFilePath->" + this.voicePath);
        Logger.catchDebug(TAG, " initAudio mNewMusicFilePath->" + this.musicPath);
    }

    /**
     * Pauses any previous player and builds a new one: 2 channels, 44100 Hz, 2-byte samples, full
     * mix ratio and the current loop flag. All listeners are set before startPlayback is called.
     */
    private void initPlayer()
    {
        if (player != null)
        {
            player.pause();
        }
        player = new PcmMixPlayer();
        player.setOneFilePath(firstAudioPath);
        player.setTwoFilePath(secondAudioPath);
        player.setMixRatio(1.0f);
        player.setChannelCount(2);
        player.setSampleRate(44100);
        player.setBitWidth(2);
        player.setLooping(loopEnabled);
        player.setChunksPerSecond(fps);
        player.setPreparedListener(() ->
                Logger.catchVerbose(TAG, "mPcmTwoInputPlayer onPrepare"));
        player.setErrorListener((what) ->
        {
            Logger.catchVerbose(TAG, "mPcmTwoInputPlayer onError:" + what);
            return false;
        });
        player.setPositionListener((position) ->
        {
            Logger.catchVerbose(TAG, "mPcmTwoInputPlayer onSeekComplete: sec:" + position);
            source.seek(position);
            pushFrameAt(position);
            if (seekListener != null)
                seekListener.onPosition(position);
        });
        player.setCompletionListener(() ->
        {
            if (progressListener != null)
            {
                progressListener.onProgress((float) getAudioDuration());
            }
            if (finishListener != null)
            {
                finishListener.onComplete();
            }
            source.seek(0);
            // Wait until every pushed frame has passed the output filter
            while (renderedCount != outputFilter.getFrameCount() && !released)
            {
                try
                {
                    Thread.sleep(50);
                } catch (Exception e)
                {
                    Logger.catchException(TAG, e);
                }
            }
            renderedCount = 0;
            outputFilter.resetFrameCount();
        });
        player.setProgressListener((sec) ->
        {
            if (progressListener != null)
            {
                progressListener.onProgress(sec);
            }
            pushFrameAt(sec);
        });
        player.startPlayback();
    }

    public void addFaceFilter(int cropMode)
    {

        // The crop mode is set before the filter is wired in.
        faceFilter = new FaceDetectFilter();
        faceFilter.setCropMode(cropMode);
        // Puts the face filter between outputFilter and backupFilter. It needs initFilters to have
        // run first.
        outputFilter.removeAllTargets();
        outputFilter.addTarget(faceFilter);
        faceFilter.addTarget(backupFilter);
    }

    /**
     * Updates the static flag for future players and the current player, if there is one.
     */
    public void setLooping(boolean looping)
    {
        loopEnabled = looping;
        if (player != null)
        {
            player.setLooping(looping);
        }
    }

    /**
     * Reads the frame due at progress seconds, then skips the push while more than 3 frames are in
     * flight. For example, renderedCount 10 with 6 frames counted gives 4, so nothing is posted,
     * although the read has still advanced the source. A null frame, meaning nothing new, also
     * posts nothing.
     */
    private void pushFrameAt(float progress)
    {
        JniByteArray frame = source.readNextFrame(progress);

        int dropped = renderedCount - outputFilter.getFrameCount();
        if (dropped > 3)
        {
            return;
        }

        if (frame != null)
        {
            // lastFrame moves to the new frame and drops its hold on the old one.
            if (lastFrame != null)
            {
                lastFrame.Unref();
            }
            lastFrame = frame;
            lastFrame.Ref();

            // This second Ref belongs to the async task, which calls Unref after loadFrame.
            renderedCount++;
            frame.Ref();

            // The time is taken now on the caller's thread, because the source's queue head can
            // move before the task runs.
            double finalTimeRead = source.getNextFrameTime();
            DispatchQueue.runOnSharedQueueAsync(() ->
            {
                EncodedFrame eframe;
                if (renderer != null)
                {
                    // Builds frame info with the video size so that renderer's frame parameters
                    // are set before the bytes are loaded.
                    eframe = new EncodedFrame(frame, videoSize.width, videoSize.height, 0, 4, 1);

                    FrameInfoUtil.setFrameParams(renderer.getFrameInfo(), eframe);

                    renderer.loadFrame(frame, finalTimeRead, videoSize);

                    frame.Unref();
                }
            });
        }
    }

    /**
     * Posts the most recent frame again and counts it in renderedCount like a fresh push; it does
     * nothing before any frame has been read. Unlike pushFrameAt, there is no in-flight check, and
     * the timestamp is read when the task runs.
     */
    public void pushLastFrame()
    {
        if (lastFrame != null)
        {
            final JniByteArray frame = lastFrame;
            renderedCount++;
            frame.Ref();

            DispatchQueue.runOnSharedQueueAsync(() ->
            {
                EncodedFrame eframe;
                if (renderer != null)
                {
                    eframe = new EncodedFrame(frame, videoSize.width, videoSize.height, 0, 4, 1);

                    FrameInfoUtil.setFrameParams(renderer.getFrameInfo(), eframe);

                    renderer.loadFrame(frame, source.getNextFrameTime(), videoSize);

                    frame.Unref();
                }
            });
        }
    }

    /**
     * Flushes any old source, then picks the reader by extension. The endsWith test is
     * case-sensitive, so "clip.MP4" goes to ImageFrameSource. The source is opened with looping
     * off, because looping is handled by the player's completion rewind. Duration and size are
     * then read from the newly opened source.
     */
    private void openSource()
    {
        if (source != null)
        {
            source.flush();
        }

        if (videoPath.endsWith(".mp4"))
        {
            source = new VideoFrameSource();
            sourceType = 0;
        } else
        {
            source = new ImageFrameSource();
            sourceType = 1;
        }

        source.openFile(videoPath);
        source.setLooping(false);
        duration = source.getDuration();

        videoSize = new ImageSize(source.getWidth(), source.getHeight());
    }

    public void setDuration(double duration)
    {
        // Stored in duration, so getDuration returns it.
        this.duration = duration;
        source.setDuration(duration);
    }

    /**
     * Needs setSources first, because player is used without a null check.
     */
    public void setFps(int fps)
    {
        this.fps = fps;
        player.setChunksPerSecond(fps);
    }

    public double getDuration()
    {
        return duration;
    }

    /**
     * Wires renderer to outputFilter, outputFilter to backupFilter and backupFilter to sink;
     * addFaceFilter relies on this chain already existing.
     */
    private void initFilters()
    {
        outputFilter = new ResettableFrameCountFilter();
        renderer = new YuvInput();
        backupFilter = new FrameBackupFilter();
        renderer.addTarget(outputFilter);
        outputFilter.addTarget(backupFilter);
        backupFilter.addTarget(sink);
    }

    public Filter getOutputFilter()
    {
        return sink;
    }

    public void play()
    {
        if (player != null)
        {
            player.play();
        }
    }

    /**
     * Pauses through suspendForSeek rather than the player's pause; changeAudio calls both before
     * it drops the player.
     */
    public void pause()
    {
        if (player != null)
        {
            player.suspendForSeek();
        }
    }

    /**
     * Only the player is told; the video follows through the position listener, which seeks the
     * source and pushes a frame.
     */
    public void seekTo(int newFrameTime)
    {
        if (player != null)
        {
            player.seekTo(newFrameTime);
        }
    }

    public boolean isPlaying()
    {
        return player != null && player.isPlaying();
    }

    public void resendBackupFrame()
    {
        if (backupFilter != null)
            backupFilter.resendBackup();
    }

    public ImageSize getVideoSize()
    {
        return videoSize;
    }

    /**
     * Needs a player, so it must not be called before setSources or after release.
     */
    public double getAudioDuration()
    {
        return player.getDurationSeconds();
    }

    /**
     * Clamps the ratio to the range 0 to 1, so 1.4 becomes 1 and -0.2 becomes 0; with no player
     * the value is dropped.
     */
    public void setMixRatio(float ratio)
    {
        if (ratio < 0)
        {
            ratio = 0;
        }
        if (ratio > 1)
        {
            ratio = 1;
        }
        if (player != null)
            player.setMixRatio(ratio);
    }

    /**
     * Returns without change while the stored music path is empty; otherwise it rebuilds the
     * player from the stored paths.
     */
    public void reloadAudio()
    {
        if (StringUtils.isEmpty(musicPath) || StringUtils.isEmpty(musicPath))
            return;
        changeAudio(voicePath, musicPath);
    }

    /**
     * With a player present, it keeps the current mix ratio, stops and drops that player, stores
     * the new paths, builds a new player and restores the ratio. Without a player, the paths are
     * not stored and no player is built. In both cases the source is rewound to 0.
     */
    public void changeAudio(String voicePath, String musicPath)
    {
        if (!CaldaRenUtil.isValid(musicPath) || !CaldaRenUtil.isValid(musicPath))
        {
            return;
        }
        if (player != null)
        {
            float tempRatio = player.getMixRatio();
            player.suspendForSeek();
            player.pause();
            player = null;
            firstAudioPath = voicePath;
            secondAudioPath = musicPath;
            initPlayer();
            player.setMixRatio(tempRatio);
        }
        if (source != null)
            source.seek(0);
    }

    public void release()
    {
        // Set during teardown so the completion loop stops waiting. It is cleared again when new
        // sources are set.
        released = true;
        // The player is stopped before the source is flushed and nulled, because the player's
        // callbacks use source.
        if (player != null)
        {
            player.stopPlayback();
            player = null;
        }
        if (source != null)
        {
            source.flush();
            source = null;
        }


        if (renderer != null)
        {
            renderer.destroy();
            renderer = null;
        }
        if (backupFilter != null)
        {
            backupFilter.onDestroy();
            backupFilter = null;
        }

        if (lastFrame != null)
        {
            lastFrame.Unref();
            lastFrame = null;
        }
    }

    public void setProgressListener(PlaybackProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    public void setFinishListener(CompletionListener finishListener)
    {
        this.finishListener = finishListener;
    }


}
