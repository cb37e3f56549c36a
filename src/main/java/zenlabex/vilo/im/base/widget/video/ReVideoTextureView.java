/*
 * Plays one video into the view's texture through a MediaPlayer, with the view as its own
 * SurfaceTextureListener. A player is created only once both a uri and a surface exist, so
 * whichever of setVideoUri and onSurfaceTextureAvailable comes last opens the video. Preparation
 * is asynchronous: the prepared flag gates the player calls, and startWanted and seekWanted hold
 * requests made before it is set. Destroying the texture releases the player and the surface but
 * keeps the uri, so a new texture reopens the same video.
 */
package zenlabex.vilo.im.base.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import re.vilo.framework.logging.Logger;

/**
 * Plays one video into a TextureView with a MediaPlayer. start, pause and seekTo may be called
 * before the video is prepared: they are applied once it is.
 */
public class ReVideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "ReVideoTextureView";

    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private boolean prepared;
    private boolean startWanted;
    /**
     * -1 means no pending seek; a value of 0 or more is applied when the player is prepared, then
     * reset.
     */
    private int seekWanted = -1;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private VideoProgressCallback progressCallback;

    public ReVideoTextureView(Context context) {
        this(context, null);
    }

    public ReVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReVideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this the view never learns that its texture is ready, and openVideo would always
        // find no surface.
        setSurfaceTextureListener(this);
    }

    /**
     * Plays the first of the given paths; subclasses may resolve them otherwise.
     */
    public void setVideoPaths(String[] paths) {
        if (paths != null && paths.length > 0) {
            setVideoUri(Uri.parse(paths[0]));
        }
    }

    public void setVideoUri(Uri uri) {
        this.uri = uri;
        // Releasing first keeps one player per view; startWanted is left as it is, so a start
        // asked for earlier carries over to the new video.
        releasePlayer();
        openVideo();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setVideoProgressCallback(VideoProgressCallback callback) {
        progressCallback = callback;
    }

    public void start() {
        startWanted = true;
        // Before preparation only the wish is recorded; the prepared listener calls start again,
        // which is when state 1 reaches the callback.
        if (prepared) {
            player.start();
            if (progressCallback != null) {
                progressCallback.onPlayStateChanged(1);
            }
        }
    }

    public void pause() {
        startWanted = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            // Only the last seek before preparation counts: seekTo(1000) then seekTo(2000) plays
            // from 2000.
            seekWanted = msec;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void release() {
        startWanted = false;
        releasePlayer();
    }

    private void openVideo() {
        // Returns quietly when one is missing; the later of setVideoUri and
        // onSurfaceTextureAvailable calls this again.
        if (uri == null || surface == null) {
            return;
        }
        if (progressCallback != null) {
            progressCallback.onPlayStateChanged(0);
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(getContext(), uri);
            player.setSurface(surface);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (seekWanted >= 0) {
                    // The seek runs before start so that playback begins at the wanted position.
                    mp.seekTo(seekWanted);
                    seekWanted = -1;
                }
                if (startWanted) {
                    start();
                }
            });
            player.setOnCompletionListener(mp -> {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            });
            // With no listener this returns false, so the player goes on to report completion as
            // well.
            player.setOnErrorListener((mp, what, extra) ->
                    errorListener != null && errorListener.onError(mp, what, extra));
            player.setOnBufferingUpdateListener((mp, percent) -> {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(mp, percent);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            // Kept before releasePlayer clears the field, so the error listener gets the player
            // that failed.
            MediaPlayer failed = player;
            releasePlayer();
            if (errorListener != null) {
                errorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void releasePlayer() {
        // Cleared first so that isPlaying, pause and seekTo stop reaching the player.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is released before the surface it draws into.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
