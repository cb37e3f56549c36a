/*
 * Turns the waveform list's scroll offset into a start time for the music section and drives
 * playback through EventBus. seekTo converts each pixel offset to milliseconds and reports
 * formatted start and end times to the PlayerCallback. schedulePlay queues MSG_PLAY_VIDEO on this
 * MessageLoop, so handleMessage calls startPlayback 500 ms later. Start and stop go out as
 * MusicInfo events; the playing flag guards them so neither is posted twice in a row. Incoming
 * MusicInfo events call the callback's loading, scroll and close hooks.
 */
package zenlabex.vilo.im.ui.localmusic.player;

import android.os.Message;
import android.support.v7.widget.RecyclerView;

import zenlabex.vilo.im.ui.localmusic.LocalMusicBase;
import zenlabex.vilo.im.ui.localmusic.event.MusicInfo;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.MessageLoop;

public class MusicSyncPlayer extends MessageLoop {
    private static final String TAG = "a";
    private static final int MSG_PLAY_VIDEO = 1;
    private static final long PLAY_DELAY = 500L;
    //每秒对应的像素数
    private static int PROGRESS_SCALE;
    private static int TIMELINE_WIDTH_PX;

    private String musicPath;
    private boolean playing = false;
    private long durationMs;
    /**
     * 选择区域的长度
     */
    private long selectionLengthMs;
    /**
     * 选择区域的开始时间
     */
    private long positionMs;
    private PlayerCallback callback;
    /**
     * True once playback is requested and false after a seek arrives during scrolling;
     * EditLocalMusicView checks it before closing or stopping.
     */
    private boolean shouldPlay = false;


    public static void saveLastStartTime(long positon) {
        LocalMusicBase.putLong("local_music_last_start_time", positon);
    }

    public MusicSyncPlayer(PlayerCallback callback) {
        super(null, TAG);
        this.callback = callback;
        // These scales are static, so each new instance overwrites them for all instances;
        // PROGRESS_SCALE is 2 dp converted to pixels.
        TIMELINE_WIDTH_PX = DensityUtils.dpToPx(88f);
        PROGRESS_SCALE = DensityUtils.dpToPx(2f);
        EventBus.register(this);
    }

    @Override
    protected boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_VIDEO:
                startPlayback();
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isPlayRequested() {
        return shouldPlay;
    }

    public void seekTo(int scrollState, int newPosition) {
        // Any scroll state other than idle withdraws a pending start, so playback only follows a
        // finished scroll.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            shouldPlay = false;
            cancelPlay();
        }

        // Example: with PROGRESS_SCALE at 4 px, an offset of 400 px gives 400*1000/4 = 100000 ms.
        // If durationMs is 60000, this is clamped to 59000 so at least one second remains, and a
        // negative result becomes 0.
        positionMs = newPosition * 1000 / PROGRESS_SCALE;
        if (positionMs + 1000L > durationMs) {
            positionMs = durationMs - 1000L;
        }
        if (positionMs < 0) {
            positionMs = 0;
        }
        if (callback != null) {
            callback.setStartTime(formatTime(positionMs));
            callback.setEndTime(formatTime(positionMs + selectionLengthMs));
        }
    }

    public void schedulePlay() {
        cancelPlay();
        // Cancelling first keeps only one pending message, so each repeated call restarts the 500
        // ms wait.
        sendEmptyMessageDelayed(MSG_PLAY_VIDEO, PLAY_DELAY);
        Logger.catchVerbose(TAG, "sendMessage:MSG_PLAY_VIDEO, delay:" + PLAY_DELAY);
    }

    public void cancelPlay() {
        Logger.catchVerbose(TAG, "removeMessage:MSG_PLAY_VIDEO");
        removeMessages(MSG_PLAY_VIDEO);
    }

    public void startPlayback() {
        Logger.catchVerbose(TAG, "playVideoAndMusic: " + "isPlaying:" + playing);
        // The flag is set even when already playing; only the first call posts the start event.
        shouldPlay = true;
        if (!playing) {
            MusicInfo event = new MusicInfo(5);
            event.setTitle(musicPath);
            event.setStartTime(positionMs / 1000);
            event.setEndTime((positionMs + selectionLengthMs) / 1000);
            EventBus.post(event);
            saveLastStartTime(positionMs);
            playing = true;
            Logger.catchVerbose(TAG, "play!");
            if (callback != null) {
                callback.showLoading();
            }
        }
    }

    /**
     * @param selected 是否是用户选择
     */
    public void stopPlayback(boolean selected) {
        cancelPlay();
        // A stop event is posted only after a start; otherwise this call just cancels the pending
        // message.
        if (playing) {
            MusicInfo event = new MusicInfo(6);
            event.selected = selected;
            EventBus.post(event);
            playing = false;
            Logger.catchVerbose(TAG, "stop!");
        }
    }

    /**
     * 把一个时间转换为字符串的表示
     */
    private String formatTime(long offsetTimeMs) {
        // Example: 125000 ms gives 125 s, which becomes 2 min and 5 s, formatted as "02:05";
        // minutes are not capped, so 6000000 ms gives "100:00".
        long sec = offsetTimeMs / 1000;
        long min = sec / 60;
        sec %= 60;

        return
                (min < 10 ? "0" : "") + min
                        + ":"
                        + (sec < 10 ? "0" : "") + sec;
    }

    public void onEvent(MusicInfo event) {
        switch (event.viewType) {
            case 7:
                if (playing) {
                    if (callback != null) {
                        callback.hideLoading();
                    }
                }
                break;
            case 8: {
                if (callback != null) {
                    callback.resumeScrollListener();
                }
            }
            break;
            case 9: {
                if (callback != null) {
                    callback.close();
                }
            }
            break;
        }
    }
}
