/*
 * Editing panel for one local music file: a horizontal waveform list whose scroll position sets
 * where playback starts, start and end time labels, a loading icon, and back and stop buttons. The
 * player field is built during field initialization with this view as its PlayerCallback.
 * ScrollListener feeds scroll state and offset into the player, and each player callback is posted
 * to UiThread as a small runnable that edits the views. scrollEnabled is shared with
 * LockableLayoutManager so the loading state can freeze scrolling.
 */
package zenlabex.vilo.im.ui.localmusic.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenlabex.vilo.im.R;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.localmusic.adapter.MusicWaveAdapter;
import zenlabex.vilo.im.ui.localmusic.event.MusicInfo;
import zenlabex.vilo.im.ui.localmusic.player.MusicSyncPlayer;
import zenlabex.vilo.im.ui.localmusic.player.PlayerCallback;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ui.UiThread;

/**
 * 编辑本地音乐View
 */
public class EditLocalMusicView extends RelativeLayout implements View.OnClickListener, PlayerCallback {
    private RelativeLayout moreWholeLayout;          //容纳整个布局的layout
    private RelativeLayout contentLayout;

    private TextView musicName;
    ImageView loadingIcon;
    RotateAnimation loadingAnimation;
    View backButton, switchButton;
    //控制音乐播放的类
    MusicSyncPlayer player = new MusicSyncPlayer(this);
    private String musicPath = "";

    RecyclerView lifeList;
    private MusicWaveAdapter lifeAdapter;

    TextView startTimeView;
    TextView endTimeView;

    ScrollListener scrollListener;

    /**
     * Last scroll state recorded by ScrollListener; it is passed to seekTo so that non-idle
     * scrolls cancel pending playback.
     */
    int scrollState;
    /**
     * Read by LockableLayoutManager; ShowLoadingRunnable clears it and HideLoadingRunnable sets it
     * again.
     */
    boolean scrollEnabled = true;
    int scrollOffset = 0;

    public EditLocalMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public EditLocalMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        inflate(getContext(), R.layout.edit_local_music_layout, this);
        // The container's height scales with screen height; for example, a 1334 px screen gives
        // 1334*160/667 = 320 px.
        RelativeLayout music = (RelativeLayout) findViewById(R.id.music_container);
        ((LayoutParams) music.getLayoutParams()).height =
                DensityUtils.getScreenHeight() * 160 / 667;
        moreWholeLayout = (RelativeLayout) findViewById(R.id.more_whole_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        musicName = (TextView) findViewById(R.id.music_name);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        lifeList = (RecyclerView) findViewById(R.id.music_life);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        backButton = findViewById(R.id.back);
        switchButton = findViewById(R.id.switch_icon);
        lifeAdapter = new MusicWaveAdapter();
        LinearLayoutManager layoutManager = new LockableLayoutManager(this, NavigationManager.getCurrentActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lifeList.setLayoutManager(layoutManager);
        lifeList.setAdapter(lifeAdapter);
        moreWholeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        // The listener is not attached here; AttachScrollRunnable adds it once the player calls
        // resumeScrollListener.
        scrollListener = new ScrollListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties the player's onEvent to the
        // view's time in a window.
        EventBus.register(player);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(player);
    }

    @Override
    public void setStartTime(String time) {
        // Each callback posts a runnable through UiThread instead of touching the views directly.
        UiThread.post(new SetStartTimeRunnable(this, time));
    }

    @Override
    public void setEndTime(String time) {
        UiThread.post(new SetEndTimeRunnable(this, time));
    }

    @Override
    public void showLoading() {
        UiThread.post(new ShowLoadingRunnable(this));
    }

    @Override
    public void hideLoading() {
        UiThread.post(new HideLoadingRunnable(this));
    }

    @Override
    public void resumeScrollListener() {
        UiThread.post(new AttachScrollRunnable(this));
    }

    /**
     * 退出本地音乐编辑模式
     */
    @Override
    public void close() {
        // Close is ignored unless the player's request flag is set, meaning playback started and
        // no scroll has withdrawn it since.
        if (player != null && !player.isPlayRequested()) {
            return;
        }
        if (!musicPath.equals("")) {
            BeautyManager.getInstance().setStyleName(musicPath);
        }
        if (player != null) {
            player.cancelPlay();
        }
        lifeList.clearOnScrollListeners();
        // Listeners are removed and the state is forced to idle, so a later reattach starts from a
        // stopped list.
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
        EventBus.post(new MusicInfo(3, musicName.getText().toString()));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Setting a listener makes the panel clickable, so it takes its own taps, but this
            // case does nothing.
            case R.id.more_whole_layout:

                break;
            case R.id.back://点击返回后退出编辑
                StatisticsAgent.report(21201);
                close();
                break;
            case R.id.switch_icon://停止播放
                // Same guard as close: the stop is ignored unless playback has been requested.
                if (player != null && !player.isPlayRequested()) {
                    return;
                }
                if (player != null) {
                    // false marks this stop as not a user selection, unlike ScrollListener's
                    // stopPlayback(true).
                    player.stopPlayback(false);
                }
                lifeList.clearOnScrollListeners();
                scrollState = RecyclerView.SCROLL_STATE_IDLE;
                EventBus.post(new MusicInfo(4));
                break;

            default:
                break;
        }
    }


}
