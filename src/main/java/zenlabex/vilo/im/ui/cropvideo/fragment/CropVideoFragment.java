/*
 * Lets the user choose a start and length within a video, watch that segment loop, and confirm a
 * crop. CropVideoPresenter loads the video and reports duration, size, thumbnails and crop results
 * through the CropVideoCallback methods. CropVideoProgressView reports the chosen start and length
 * through the ProgressCallback methods. Both kinds of callback post their view work to the UI
 * thread. Every playback change goes through switchState, which pauses, seeks or starts the player
 * and runs a 20 ms timer that advances playPosition. Pressing OK sets cropConfirmed, which keeps
 * every state from starting the player and makes handleBackKey return true until onCropFailed or
 * onEditReady clears it.
 */
package zenlabex.vilo.im.ui.cropvideo.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.takevideomodule.message.MessageItem;
import caldaren.vilo.im.takevideomodule.takeNpa.NPAVideoDataModel;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.Timer;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.edit.EditRouter;
import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;
import zenlabex.vilo.im.ui.cropvideo.presenter.CropVideoCallback;
import zenlabex.vilo.im.ui.cropvideo.presenter.CropVideoPresenter;
import zenlabex.vilo.im.ui.cropvideo.view.CropVideoProgressView;
import zenlabex.vilo.im.ui.cropvideo.view.CropVideoView;
import zenlabex.vilo.im.ui.cropvideo.view.ProgressCallback;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ToastManager;
import re.vilo.framework.utils.ui.UiThread;

public class CropVideoFragment extends NavigationFragment implements View.OnClickListener,
        zenlabex.vilo.im.ui.cropvideo.presenter.CropVideoCallback, ProgressCallback {
    /**
     * Log tag, also used by TrimGestureListener and FrameSaver's presenter logging.
     */
    static final String TAG = "CropVideoFragment";

    //播放状态
    private static final int VIDEO_STATE_PREPARE = 1;           //视频准备
    /**
     * switchState also receives these values as bare numbers from waitForVideoStart, onClick,
     * ProgressTimerTask and TrimGestureListener, so renumbering a constant changes what those
     * calls do.
     */
    private static final int VIDEO_STATE_PAUSE = 2;             //视频暂停
    private static final int UPDATE_STATE_ONLY_PLAY = 3;   //只更新播放状态
    private static final int VIDEO_STATE_PLAY = 4;              //开始播放
    private static final int VIDEO_STATE_PAUSE_STOP = 5;  //视频暂停停止计时器
    private static final int VIDEO_STATE_PLAY_FINISH = 6;   //视频播放至指定结束点

    //控件
    CropVideoView videoView;
    CropVideoProgressView progressView;
    private ImageView playButton;
    private TextView timeText;
    RelativeLayout mediaLayout;

    //数据
    private String videoPath;
    private VideoItem videoItem;
    private CropVideoPresenter presenter;

    /**
     * Set by onVideoSize: true when the video is fitted to the player height, false when fitted to
     * the screen width. TrimGestureListener uses it to pick the drag axis, and onClick passes it
     * to cropVideo.
     */
    boolean isVertical;
    int scrollBase;             //视频按滑动距离的基准
    int scrollOffset = 0;       //视频滑动距离
    /**
     * onVideoSize resets scrollBase and maxScroll to 0; TrimGestureListener moves the frame only
     * while maxScroll is positive.
     */
    int maxScroll;              //视频可滑动距离
    private int startMargin;    //视频缩略图左Margin
    private int endMargin;      //视频缩略图右Margin
    /**
     * Set in initViews to one fifth of the screen width left between the two 38 dp margins, so
     * five steps span the strip.
     */
    private int stepWidth;      //视频缩略图宽度
    /**
     * Selection start and length in milliseconds, written by the progress-strip callbacks and read
     * by switchState and ProgressTimerTask.
     */
    float startTime = 0.0f;
    float selectedDuration = 0.0f;
    /**
     * Set by onDurationLoaded; seeks to the selection end are clamped to 40 ms before this value.
     */
    private float totalDuration = 0.0f;

    /**
     * Time of the last seek allowed by canSeek, used to throttle seeks made while dragging.
     */
    private long lastSeekTime = 0;
    /**
     * Playback position estimated by counting timer ticks, not read from the player;
     * ProgressTimerTask adds 20 per tick.
     */
    float playPosition = 0.0f;
    /**
     * Set by the OK button; cleared only by onCropFailed and onEditReady.
     */
    private boolean cropConfirmed = false;
    /**
     * Makes repeated player errors produce one toast and one exit.
     */
    private boolean errorShown = false;
    private int screenWidth;
    private int playerHeight;
    /**
     * Null while no timer runs; startProgressTimer checks this so at most one timer is scheduled.
     */
    private Timer progressTimer;

    //手势监听
    private GestureDetector.SimpleOnGestureListener gestureListener = new TrimGestureListener(CropVideoFragment.this);
    /**
     * Fed by the touch listener that onVideoSize installs on mediaLayout.
     */
    private GestureDetector gestureDetector = new GestureDetector(getActivity(), gestureListener);

    /**
     * onCreate reads "extra_video_path" and "extra_video_info" from this bundle, and onEditReady
     * later adds keys to the same bundle and forwards it.
     */
    public static CropVideoFragment newInstance(Bundle bundle) {
        CropVideoFragment fragment = new CropVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments give the initial path and item; saved state, when it holds the keys, overrides
     * them after recreation. A missing path argument becomes "".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CropVideoPresenter(this);
        videoPath = getArguments().getString("extra_video_path", "");
        videoItem = (VideoItem) getArguments().getSerializable("extra_video_info");
        // Each key is checked separately, so a bundle holding only one key keeps the other value
        // from the arguments.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_video_path")) {
                videoPath = savedInstanceState.getString("extra_video_path");
            }
            if (savedInstanceState.containsKey("extra_video_info")) {
                videoItem = (VideoItem) savedInstanceState.getSerializable("extra_video_info");
            }
        }
    }

    /**
     * Written under the same keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("extra_video_path", videoPath);
        outState.putSerializable("extra_video_info", videoItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View createContentView(ViewGroup parent, Bundle savedInstanceState) {

        View v = View.inflate(getActivity(), R.layout.fragment_crop_video, null);
        initViews(v);
        return v;
    }

    /**
     * Only the player is paused here; the progress timer and thumbnail work are stopped in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Thumbnail work is stopped before the presenter is released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stopThumbs();
        presenter.release();
    }

    /**
     * Playback is loaded only when this fragment is the top of the navigation stack. onStop
     * released the player, so each resume loads the video again through the presenter, whose
     * onPrepared callback sets the path on the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NavigationManager.getInstance().isTopFragment(this, getCloseListener())) {
            startPlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.release();
        }
        stopProgressTimer();
        presenter.stopThumbs();
    }

    /**
     * While a confirmed crop runs, back presses return true; in every other case false is
     * returned.
     */
    @Override
    public boolean handleBackKey(int keyCode) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (cropConfirmed) {
                return true;
            }
        }
        return false;
    }

    /**
     * For videos under 10000 ms, the thumbnail strip is shrunk to the video's share of the five
     * steps and centred. Example: screen 1080 px and stepWidth 170 with a 6000 ms video gives
     * thumbnail width 6000 × 170 × 5 / 10000 = 510 and both margins (1080 − 510) / 2 = 285. Longer
     * videos keep the 38 dp margins.
     */
    private void computeMargins() {
        long duration = videoItem.getDuration();

        int screenWidth = DensityUtils.getScreenWidth();
        if (duration < 10000.0f) {
            int thunmbWidth = (int) (duration * stepWidth * 5L / 10000.0f);
            startMargin = (screenWidth - thunmbWidth) / 2;
            endMargin = startMargin;
        }
    }

    /**
     * Sizes the player box and strip from the screen, finds the views and installs the listeners.
     * The progress strip must be set up before startPlayback calls progressView.onReady.
     */
    private void initViews(View v) {
        int screenWidth = DensityUtils.getScreenWidth();
        int screenHeight = DensityUtils.getScreenHeight();
        startMargin = DensityUtils.dpToPx(38.0f);
        endMargin = DensityUtils.dpToPx(38.0f);
        stepWidth = (screenWidth - endMargin - startMargin) / 5;

        // Must follow the stepWidth assignment, because computeMargins reads stepWidth.
        computeMargins();

        mediaLayout = (RelativeLayout) v.findViewById(R.id.video_layout);
        videoView = (CropVideoView) v.findViewById(R.id.re_video_view);
        playButton = (ImageView) v.findViewById(R.id.play_btn);
        progressView = (CropVideoProgressView) v.findViewById(R.id.crop_video_progress_layout);
        timeText = (TextView) v.findViewById(R.id.crop_time);

        TextView nextBtn = (TextView) v.findViewById(R.id.tv_next);
        TextPaint tp = nextBtn.getPaint();
        tp.setFakeBoldText(true);

        RelativeLayout.LayoutParams layoutParam;
        RelativeLayout mediaContainer = (RelativeLayout) v.findViewById(R.id.media_layout);
        this.screenWidth = screenWidth;
        // The player box takes the screen height minus 160/667 of it; for example, 1334 px gives
        // 1334 − 320 = 1014 px.
        playerHeight = screenHeight - screenHeight * 160 / 667;
        layoutParam = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
        layoutParam.height = playerHeight;
        mediaContainer.setLayoutParams(layoutParam);
        playButton.setVisibility(View.VISIBLE);

        v.findViewById(R.id.back_icon).setOnClickListener(this);
        v.findViewById(R.id.okay_btn).setOnClickListener(this);

        // The same 1200, 10000 and 5 values are passed to presenter.loadVideo in startPlayback, so
        // they change together.
        progressView.setup(1200.0f, 10000.0f, 5, stepWidth, startMargin, endMargin);
        progressView.setListener(CropVideoFragment.this);
        timeText.setText("");
        // On completion the player is started and paused again, leaving it paused rather than
        // completed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
                videoView.pause();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Later errors only return true; the toast shows once, and after 2000 ms the
                // fragment stops thumbnail work and slides back.
                if (!errorShown) {
                    errorShown = true;
                    //播放出错
                    ToastManager.showShortToastRes(NavigationManager.getCurrentActivity(), R.string.video_play_error);
                    UiThread.postDelayed(() -> {
                        presenter.stopThumbs();
                        slideBack();
                    }, 2000);
                }
                return true;
            }
        });
    }

    /**
     * Each call starts a full reload in the presenter, which later answers through
     * onDurationLoaded, onVideoSize, onThumbnails and onPrepared.
     */
    private void startPlayback() {
        presenter.loadVideo(videoPath, videoItem, 1200.0f,
                10000.0f, stepWidth, 5);
        if (null != progressView) {
            progressView.onReady();
        }
    }

    /**
     * The first tick runs immediately and each next one 20 ms later, matching the 20 ms that
     * ProgressTimerTask adds to playPosition per tick.
     */
    private void startProgressTimer() {
        if (null == progressTimer) {
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTimerTask(CropVideoFragment.this),
                    0, 20L);
        }
    }

    /**
     * The field is nulled because a cancelled java.util.Timer cannot be scheduled again, so the
     * next start needs a new Timer.
     */
    private void stopProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Shows the toast and leaves the screen on the UI thread.
     */
    @Override
    public void onImportFailed() {
        UiThread.post(() -> {
            ToastManager.showTopCenterToastRes(getContext(), R.string.Video_cant_be_imported, R.layout.view_toast, R.id.show_text, 0, Color.BLACK);
            slideBack();
        });
    }

    @Override
    public void onTooShort() {
        UiThread.post(() -> {
            ToastManager.showTopCenterToastRes(getContext(), R.string.Video_needs_at_least, R.layout.view_toast, R.id.show_text, 0, Color.BLACK);
            slideBack();
        });
    }

    /**
     * Fits the video into the screenWidth × playerHeight box and centres it with margins. Rotation
     * of 90 or 270 swaps the sides first. Example with a 1080 × 1014 box: 1920 × 1080 at 90°
     * becomes 1080 × 1920, ratio 0.5625 < 1.065, so h = 1014, w = 1014 × 1080 / 1920 = 570, and
     * the side margins are (1080 − 570) / 2 = 255. At 0° the ratio is 1.78 > 1.065, so w = 1080, h
     * = 607, and the top and bottom margins are 203.
     */
    @Override
    public void onVideoSize(int width, int height, int degree) {
        UiThread.post(() -> {
            int vw = width;
            int vh = height;
            if (degree == 90 || degree == 270) {
                vw = height;
                vh = width;
            }

            double scale = vw * 1.0 / vh;
            double playerScale = screenWidth * 1.0 / playerHeight;

            RelativeLayout.LayoutParams layoutParam;
            int w = 0;
            int h = 0;
            int l = 0;
            int r = 0;
            int t = 0;
            int b = 0;
            if (scale > playerScale) {
                w = screenWidth;
                h = w * vh / vw;
                t = (playerHeight - h) / 2;
                isVertical = false;
                scrollBase = 0;
                maxScroll = 0;
                b = t;
            } else {
                h = playerHeight;
                w = h * vw / vh;
                l = (screenWidth - w) / 2;
                isVertical = true;
                scrollBase = 0;
                maxScroll = 0;
                r = l;
            }

            layoutParam = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
            layoutParam.height = h;
            layoutParam.width = w;
            layoutParam.leftMargin = l;
            layoutParam.rightMargin = r;
            layoutParam.topMargin = t;
            layoutParam.bottomMargin = b;
            mediaLayout.setLayoutParams(layoutParam);

            // The touch listener consumes every event so the gesture detector sees whole gestures.
            // A press copies scrollBase into scrollOffset, and a release stores scrollOffset back,
            // so each drag in TrimGestureListener starts from where the previous one ended.
            mediaLayout.setOnTouchListener(new android.view.View.OnTouchListener() {
                @Override
                public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        scrollOffset = scrollBase;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollBase = scrollOffset;
                    }
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        });
    }

    /**
     * totalDuration is set before posting so the posted work already sees it. The first selection
     * covers the whole video when it is shorter than 10000 ms (6500 gives 6500), otherwise the
     * first 10000 ms from startTime. Because both calls post to the UI thread in order,
     * onSelectionChanged's pause runs before onDragEnd's play.
     */
    @Override
    public void onDurationLoaded(float duration) {
        totalDuration = duration;
        UiThread.post(() -> {
            if (progressView != null) {
                progressView.setSelectionLimit(duration);
            }
            if (duration < 10000.0f) {
                onSelectionChanged(startTime, duration);
            } else {
                onSelectionChanged(startTime, 10000.0f);
            }
            onDragEnd();
        });
    }

    @Override
    public void onThumbnails(ArrayList<String> names) {
        UiThread.post(() -> {
            if (null != progressView) {
                progressView.loadThumbs(names);
            }
        });
    }

    /**
     * Posts each finished thumbnail into its slot in the strip.
     */
    @Override
    public void showThumbnail(final int index, final String path) {
        UiThread.post(() -> progressView.updateThumb(index, path));
    }

    /**
     * Sets the path and starts then pauses the player; waitForVideoStart decides 300 ms later
     * whether to play.
     */
    @Override
    public void onPrepared() {
        UiThread.post(() -> {
            if (null != videoView) {
                videoView.setVideoPath(videoPath);
                videoView.start();
                videoView.pause();

                waitForVideoStart();
            }
        });
    }

    /**
     * After 300 ms, a confirmed crop parks the paused player at the selection start (state 1);
     * otherwise playback starts (state 4).
     */
    private void waitForVideoStart() {
        Logger.catchVerbose(TAG, "wait video start");
        UiThread.postDelayed(() -> {
            if (cropConfirmed) {
                switchState(1);
            } else {
                switchState(4);
            }
        }, 300);
    }

    @Override
    public void onCropStart() {
        UiThread.post(CameraShootPresenter::showWaitDialog);
    }

    /**
     * Progress goes to EventBus subscribers inside a MessageItem; they tell it apart from
     * onCropFailed's post by the message's what value, 101 against 102.
     */
    @Override
    public void onCropProgress(final int progress) {
        UiThread.post(() -> EventBus.post(new MessageItem(Message.obtain(null, 101, progress, 0))));
    }

    /**
     * Clearing cropConfirmed lets playback and the back key work again after a failed crop.
     */
    @Override
    public void onCropFailed() {
        UiThread.post(() -> {
            EventBus.post(new MessageItem(Message.obtain(null, 102, 0, 0)));
            cropConfirmed = false;
        });
    }

    /**
     * Adds take_mode 2 and camera_size_type 3 to this fragment's own argument bundle and opens the
     * edit page with it.
     */
    @Override
    public void onEditReady(String newPath, NPAVideoDataModel npaModel) {
        UiThread.post(() -> {
            if (getArguments() != null) {
                getArguments().putInt("take_mode", 2);
                getArguments().putInt("camera_size_type", 3);
                EditRouter.openEditPage(getArguments());
            }
            cropConfirmed = false;
        });
    }

    /**
     * The fields and the presenter's crop range are updated on the caller's thread; the label and
     * pause are posted. Example: a length of 6540 ms shows 6.5". Pausing seeks to the selection
     * end, so the user sees the last frame while resizing.
     */
    @Override
    public void onSelectionChanged(float start, float duration) {
        selectedDuration = duration;
        startTime = start;

        if (null != presenter) {
            presenter.setCropStart(start);
            presenter.setCropLength(duration);
        }

        UiThread.post(() -> {
            if (null != timeText) {
                double seconds = duration * 1.0 / 1000;
                StringBuilder timeString = new StringBuilder();
                timeString.append(String.format("%1$.1f", seconds));
                timeString.append("\"");
                timeText.setText(timeString.toString());
            }

            switchState(VIDEO_STATE_PAUSE);
        });
    }

    /**
     * Seeks to the selection end, clamped 40 ms before the video end, then plays. PLAY usually
     * rewinds to startTime because playPosition was left at the end by the PAUSE state.
     */
    @Override
    public void onDragEnd() {
        UiThread.post(() -> {
            float end = startTime + selectedDuration;
            if (end > totalDuration - 40.0f) {
                end = totalDuration - 40.0f;
            }

            if (canSeek(true)) {
                videoView.seekTo((int) end);
            }

            switchState(VIDEO_STATE_PLAY);
        });
    }

    /**
     * Only the start moves; the length is kept. The frame at the new start is shown through a
     * throttled seek.
     */
    @Override
    public void onTimeChanged(float start) {
        startTime = start;
        UiThread.post(() -> {
            if (presenter != null) {
                presenter.setCropStart(start);
            }
            switchState(UPDATE_STATE_ONLY_PLAY);
        });
    }

    /**
     * Unlike onTimeChanged, this seek is never throttled, so the final scroll position is always
     * shown before play resumes.
     */
    @Override
    public void onScrollEnd() {
        UiThread.post(() -> {
            if (canSeek(true)) {
                videoView.seekTo((int) startTime);
            }
            switchState(VIDEO_STATE_PLAY);
        });
    }

    /**
     * Synchronized with callers on the UI thread and ProgressTimerTask's posted work. Does nothing
     * until videoView is bound.
     */
    synchronized final void switchState(int state) {
        if (videoView == null) {
            return;
        }
        switch (state) {
            //视频暂停
            case VIDEO_STATE_PAUSE:
                stopProgressTimer();
                // Example: start 3000, length 10000 and total 12000 give end 13000, clamped to
                // 11960.
                float end = startTime + selectedDuration;
                if (end > totalDuration - 40.0f) {
                    end = totalDuration - 40.0f;
                }
                videoView.pause();

                // A seek within 500 ms of the last one is skipped, but playPosition is still set
                // to end below.
                if (canSeek(false)) {
                    videoView.seekTo((int) end);
                }

                playButton.setVisibility(View.VISIBLE);
                progressView.updateCursor(startTime);
                progressView.setCursorVisible(false);
                playPosition = end;
                break;
            //视频准备
            case VIDEO_STATE_PREPARE:
                // Parks the paused player at the selection start; a start of 0 or less seeks to 1
                // instead.
                stopProgressTimer();
                videoView.pause();
                if (canSeek(true)) {
                    if (startTime <= 0.0f) {
                        videoView.seekTo(1);
                    } else {
                        videoView.seekTo((int) startTime);
                    }
                }
                playButton.setVisibility(View.VISIBLE);
                progressView.updateCursor(startTime);
                progressView.setCursorVisible(false);
                playPosition = startTime;
                break;
            //更新播放状态
            case UPDATE_STATE_ONLY_PLAY:
                stopProgressTimer();
                videoView.pause();
                // Seeks are throttled here because onTimeChanged fires repeatedly while the strip
                // scrolls.
                if (canSeek(false)) {
                    videoView.seekTo((int) startTime);
                }
                playButton.setVisibility(View.VISIBLE);
                progressView.updateCursor(startTime);
                progressView.setCursorVisible(false);
                playPosition = startTime;
                break;
            //开始播放
            case VIDEO_STATE_PLAY:
                // The play button stays visible during a confirmed crop, since no branch below
                // starts the player then.
                if (!cropConfirmed) {
                    playButton.setVisibility(View.GONE);
                }
                // Within 100 ms of the selection end, playback rewinds to startTime. Example:
                // start 2000, length 5000 and playPosition 7000 give 7000 > 6900, so it rewinds to
                // 2000.
                if (playPosition > startTime + selectedDuration - 100) {
                    playPosition = startTime;
                    videoView.seekTo((int) startTime);
                    // The player starts 300 ms after the rewind seek; cropConfirmed is checked
                    // again because OK may be pressed during the delay.
                    UiThread.postDelayed(() -> {
                        if (!cropConfirmed) {
                            videoView.start();
                            progressView.updateCursor(playPosition);
                            progressView.setCursorVisible(true);
                            startProgressTimer();
                        }
                    }, 300);
                } else {
                    if (!cropConfirmed) {
                        videoView.start();
                        progressView.updateCursor(playPosition);
                        progressView.setCursorVisible(true);
                        startProgressTimer();
                    }
                }
                break;
            //视频暂停停止计时器
            case VIDEO_STATE_PAUSE_STOP:
                // Tap-to-pause: playPosition and the player position are kept, so the next PLAY
                // resumes from there.
                stopProgressTimer();
                videoView.pause();
                playButton.setVisibility(View.VISIBLE);
                progressView.setCursorVisible(false);
                break;

            //视频播放至指定结束点
            case VIDEO_STATE_PLAY_FINISH:
                // Reached from ProgressTimerTask at the selection end; loops back to startTime
                // unless a crop was confirmed.
                stopProgressTimer();
                videoView.pause();
                videoView.seekTo((int) startTime);
                progressView.setCursorVisible(false);
                if (!cropConfirmed) {
                    playPosition = startTime;
                    videoView.start();
                    progressView.updateCursor(playPosition);
                    progressView.setCursorVisible(true);
                    startProgressTimer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With current true, the seek is always allowed and the time is recorded. Otherwise the seek
     * is refused within 500 ms of the last allowed one. A refused call does not update
     * lastSeekTime: after a seek at 1000 ms, a request at 1300 is refused and one at 1600 is
     * allowed.
     */
    private boolean canSeek(boolean current) {
        if (current) {
            lastSeekTime = System.currentTimeMillis();
            return true;
        } else {
            if (System.currentTimeMillis() - lastSeekTime < 500) {
                return false;
            }
            lastSeekTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Returns without acting whenever CaldaRenUtil.isClickAllowed2s() is false.
     */
    @Override
    public void onClick(View v) {
        if (!CaldaRenUtil.isClickAllowed2s()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_icon:
                presenter.stopThumbs();
                slideBack();
                break;
            case R.id.okay_btn:
                // cropConfirmed must be set before switchState(1) so no delayed PLAY start can
                // run.
                cropConfirmed = true;
                switchState(1);
                presenter.cropVideo(isVertical, scrollBase, maxScroll);
                // Removing the touch listener stops drags from changing the scroll values already
                // handed to cropVideo.
                mediaLayout.setOnTouchListener(null);
        }
    }
}
