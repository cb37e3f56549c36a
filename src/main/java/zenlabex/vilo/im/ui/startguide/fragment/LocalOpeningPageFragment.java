/*
 * Local opening screen that plays a bundled video under a five-second countdown and then leaves.
 * initViews records the start time, queues the first tick and wires the video, LocalOpeningHandler
 * calls onTick once a second, and both the countdown end and the skip text go through skipToMain,
 * which stops the timer and video, raises a shown counter, reports the duration and removes the
 * fragment a second later. A touch on the video takes the separate LocalTouchListener path
 * instead.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import caldaren.vilo.im.storage.AppConfig;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.ui.UiThread;

public class LocalOpeningPageFragment extends NavigationFragment implements
        View.OnClickListener {
    long startTime;
    VideoView videoView;
    ImageView splashImage;
    TextView skipText;
    RelativeLayout skipLayout;
    private final String tag = getClass().getSimpleName() + this;
    /**
     * Seconds left: the ticks at 1 to 4 seconds count it 5, 4, 3, 2, 1, and the tick at 5 seconds
     * finds 1 and ends the screen.
     */
    int readSecond = 5;
    /**
     * Created with the fragment, so ticks can be queued from initViews; skipToMain and the touch
     * listener clear its what-0 messages.
     */
    LocalOpeningHandler timerHandler = new LocalOpeningHandler(this, this);

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens on resume unless this fragment is the one showing in the pop navigator.
        if (!NavigationManager
                .getInstance()
                .isShowing(getClass().getSimpleName(),
                        NavigationManager.getInstance().getPopNavigator())) {
            return;
        }
        Logger.catchInfo(tag, "current READ_THE_SECOND=" + readSecond);
        // At 1 the countdown was on its last second, so resuming leaves at once with the elapsed
        // seconds, e.g. 5200 ms reports 5.2.
        if (readSecond == 1) {
            skipToMain((System.currentTimeMillis() - startTime) / (float) 1000);
        }
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                // Restarts playback that onPause paused.
                videoView.resume();
            }
        }
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_local_open_page, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void initViews(View view) {
        // Start of the elapsed time reported on skip or resume, taken before the first tick is
        // queued.
        startTime = System.currentTimeMillis();
        videoView = (VideoView) view.findViewById(R.id.movingsky_video);
        splashImage = (ImageView) view.findViewById(R.id.iv_default_splash);
        skipText = (TextView) view.findViewById(R.id.tv_second_skip);
        skipLayout = (RelativeLayout) view.findViewById(R.id.rl_skip);
        skipLayout.setVisibility(View.VISIBLE);
        // First tick in one second; each onTick queues the next.
        timerHandler.sendEmptyMessageDelayed(0, 1000);
        skipText.setOnClickListener(this);

        // Fill-parent size plus all four parent-edge rules make the video cover the whole layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);

        videoView.setOnTouchListener(new LocalTouchListener(this));
        Uri uri = Uri.parse("android.resource://" + AppConfig.appPackage + "/2131361792");
        videoView.setVideoURI(uri);
        // Playback starts only when this prepared listener runs.
        videoView.setOnPreparedListener(new LocalPreparedListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_second_skip://点击跳过
                YoyoStatisticsAgent.report(21703);
                skipToMain((System.currentTimeMillis() - startTime) / (float) 1000);
                break;
        }
    }

    private void skipToMain(double duration) {
        // Pending ticks are cleared first so onTick cannot reach skipToMain a second time.
        timerHandler.removeMessages(0);
        if (videoView != null) {
            videoView.pause();
        }
        // The count defaults to 0 when unset and is stored plus one, e.g. 0 becomes 1.
        int count = HomeFilterBase.getInt("show_local_opening_count", 0);
        //为保证显示一次local_video,设置一级，显示一次　count＋1
        HomeFilterBase.putInt("show_local_opening_count", ++count);
        reportDuration(duration);
        // Removal waits one second and runs on the UI thread through LocalStopRunnable.
        UiThread.postDelayed(new LocalStopRunnable(this), 1000);
    }

    private void reportDuration(double total) {
        // The duration is sent as text, e.g. 5.2 becomes "5.2".
        YoyoStatisticsAgent.reportWithPairs(21704, "duration", total + "");
    }

    final void onTick() {
        // Clears any duplicate queued tick before deciding, so only one chain of ticks runs.
        timerHandler.removeMessages(0);
        Logger.catchInfo(tag, "READ_THE_SECOND=" + readSecond);
        if (readSecond > 1) {
            --readSecond;
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // A finished countdown reports a fixed 5 seconds rather than measured time.
            skipToMain(5);
        }
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // The back key is consumed so it cannot leave the opening screen; other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
