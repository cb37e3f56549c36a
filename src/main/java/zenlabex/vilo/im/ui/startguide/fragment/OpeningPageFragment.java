/*
 * Opening splash screen that plays a frame animation from SplashPageInfo with a skip button and a
 * countdown, then shows home. initViews takes the countdown and frames from the splash info or
 * falls back to a countdown of 1, OpeningPageHandler calls onTick each second, and the timed and
 * skip exits go through skipToMain, which stops the timer and animation, reports the duration,
 * shows home and posts OpeningPageRunnable a second later. Tapping the image with a valid H5 URL
 * instead opens a web page, reports an album event or sets a start guide page index, then stores a
 * click count that later suppresses the animation.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import caldaren.vilo.im.util.BitmapFileAnimation;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.logic.startguide.SplashPageInfo;
import zenlabex.vilo.im.logic.startguide.StartGuideState;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.VersionUtils;
import re.vilo.framework.utils.ui.UiThread;

public class OpeningPageFragment extends NavigationFragment
        implements View.OnClickListener {
    /**
     * Creation time used to report elapsed seconds on skip, tap or resume.
     */
    long startTime;

    ImageView splashImage;
    TextView skipText;
    RelativeLayout skipLayout;
    private BitmapFileAnimation animator;//显示动画
    private ArrayList<String> fileNames;
    private SplashPageInfo splashInfo;

    private final String tag = getClass().getSimpleName() + this;
    /**
     * Seconds left; -1 until initViews sets it to mSkipDuration, or to 1 when there is no splash
     * info or the click count suppresses it, so the first tick ends the screen.
     */
    int countdown = -1;
    /**
     * Created with the fragment; its what-0 messages drive onTick and are cleared by skipToMain
     * and by the image tap.
     */
    OpeningPageHandler timerHandler = new OpeningPageHandler(this, this);

    @Override
    public void onResume() {
        super.onResume();
        // Only the fragment showing in the pop navigator reacts to resume.
        if (!NavigationManager
                .getInstance()
                .isShowing(getClass().getSimpleName(),
                        NavigationManager.getInstance().getPopNavigator())) {
            return;
        }

        Logger.catchInfo(tag, "current READ_THE_SECOND=" + countdown);
        // At 1 the countdown was on its last second, so resuming goes home with the elapsed
        // seconds.
        if (countdown == 1) {
            skipToMain((System.currentTimeMillis() - startTime) / (float) 1000);
            Logger.catchInfo(tag, "showtakephilm");
        }
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_app_open_page, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews(View view) {
        startTime = System.currentTimeMillis();
        // Splash info read once here; onClick and onTick use this same object.
        splashInfo = SplashPageInfo.getSplashPageInfo();
        splashImage = (ImageView) view.findViewById(R.id.iv_open_page);
        skipText = (TextView) view.findViewById(R.id.tv_second_skip);
        skipLayout = (RelativeLayout) view.findViewById(R.id.rl_skip);
        if (CaldaRenUtil.isValid(splashInfo)) {
            skipLayout.setVisibility(View.VISIBLE);
            countdown = splashInfo.mSkipDuration;
            fileNames = splashInfo.mFileNames;
            int animationDuration = splashInfo.mAnimationDuration;
            try {
                int clickCount = Preferences.getInt("click_count", -1);
                int skipCount = splashInfo.getSkipCount();
                // Once the stored count reaches the skip count the image and skip button are
                // hidden and the countdown is 1; an unset count reads -1, so a first launch always
                // shows.
                if (skipCount <= clickCount) {
                    splashImage.setVisibility(View.GONE);
                    skipLayout.setVisibility(View.GONE);
                    countdown = 1;
                } else {
                    splashImage.setVisibility(View.VISIBLE);
                    if ((fileNames != null) && (fileNames.size() > 0)) {
                        // Frame delay is 1 with no duration, otherwise duration times 1000 divided
                        // by the frame count, e.g. 3 over 30 files gives 100.
                        if (animationDuration == 0) {
                            animator = new BitmapFileAnimation(splashImage,
                                    fileNames, 1);
                        } else {
                            animator = new BitmapFileAnimation(splashImage,
                                    fileNames,
                                    (long) (animationDuration * 1000.0f / fileNames
                                            .size()));
                        }
                        animator.start();
                        // Each showing adds one unless the skip count is 0, with -1 going to 1;
                        // e.g. a skip count of 2 shows the animation on two launches and hides it
                        // from the third.
                        if (!(skipCount == 0)) {
                            Preferences.putInt(
                                    "click_count", (clickCount == -1) ? (0 + 1) : (clickCount + 1));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure hides the image and queues an extra tick; the one queued below also
                // follows, and onTick clears the duplicate.
                splashImage.setVisibility(View.GONE);
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            // No valid splash info leaves nothing to show, so the countdown of 1 ends at the first
            // tick.
            splashImage.setVisibility(View.GONE);
            Logger.catchInfo("OpeningPageFragment",
                    "mSplashPageInfo is null System.currentTimeMillis()="
                            + System.currentTimeMillis());
            countdown = 1;
        }
        // The first tick is queued one second out on every path.
        timerHandler.sendEmptyMessageDelayed(0, 1000);
        skipText.setOnClickListener(this);
        splashImage.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap acts only with valid splash info and a valid H5 URL; otherwise the countdown
            // simply continues.
            case R.id.iv_open_page:
                //跳到对应的url
                if (CaldaRenUtil.isValid(splashInfo)) {
                    if (CaldaRenUtil.isValid((Object) splashInfo.mH5URL)) {
                        // Timer and animation stop before leaving so no later tick calls
                        // skipToMain.
                        timerHandler.removeMessages(0);
                        if (animator != null) {
                            animator.stop();
                        }
                        reportDuration((System.currentTimeMillis() - startTime)
                                / (double) 1000);
                        // 跳转
                        if (Patterns.WEB_URL.matcher(splashInfo.mH5URL).matches()) {

                            NavigationManager.getInstance().showAdWebView(splashInfo.mH5URL, -1);

                        } else if (splashInfo.mH5URL.equals("page:systemablum")) {// 系统相册

                            // The album keyword only reports a statistics event; the fragment is
                            // still removed below.
                            YoyoStatisticsAgent.report(21873);

                        } else {
                            // 作为引导页条跳次数来处理

                            try {
                                // Any other H5 value is a start guide page index, e.g. "2" selects
                                // page 2 when the splash app version is at or below the running
                                // one and -1 otherwise; a parse failure sets no index and still
                                // goes home.
                                Integer urlVersion = CaldaRenUtil
                                        .parseVersionCode(splashInfo
                                                .getAppVerison());
                                String version = VersionUtils
                                        .getVersionName(getContext());
                                // A debug build name drops its ".debug" suffix so it parses like
                                // the release name, e.g. "x.debug" becomes "x".
                                if (version.endsWith(".debug")) {
                                    version = version.substring(0, version.length()
                                            - ".debug".length());
                                }
                                Integer currentversion = CaldaRenUtil
                                        .parseVersionCode(version);
                                Integer pageIndex = Integer
                                        .parseInt(splashInfo.mH5URL);
                                if (currentversion >= urlVersion) {
                                    StartGuideState.getInstance().setPageIndex(
                                            pageIndex);
                                } else {
                                    StartGuideState.getInstance().setPageIndex(
                                            -1);
                                }

                                // This path reports a fixed duration of 1.
                                skipToMain(1);
                            } catch (Exception ex) {

                                skipToMain(1);
                            }
                        }
                        // After a tap the stored count becomes the skip count, or 1 when that is
                        // 0, so the next launch meets skipCount <= clickCount and hides the
                        // animation.
                        if (!(splashInfo.getSkipCount() == 0)) {
                            Preferences.putInt(
                                    "click_count", splashInfo.getSkipCount());
                        } else {
                            if (splashInfo.getSkipCount() == 0)
                                Preferences.putInt(
                                        "click_count", 1);
                        }
                        // Removes this fragment a second later, also on the web and album paths
                        // that never call skipToMain.
                        UiThread.postDelayed(new OpeningStopRunnable(this), 1000);
                    }

                }
                break;
            case R.id.tv_second_skip:
                YoyoStatisticsAgent.report(21703);
                skipToMain((System.currentTimeMillis() - startTime)
                        / (float) 1000);
                break;
        }
    }

    private void skipToMain(double duration) {
        // Ticks are cleared first so onTick cannot run skipToMain again.
        timerHandler.removeMessages(0);
        if (animator != null) {
            animator.stop();
        }
        reportDuration(duration);
        // Home is shown at once, and OpeningPageRunnable is posted one second later.
        NavigationManager.getInstance().showHome();
        UiThread.postDelayed(new OpeningPageRunnable(this), 1000);
    }

    private void reportDuration(double total) {
        YoyoStatisticsAgent.reportWithPairs(21704, "duration", total
                + "");
    }

    /**
     * Ends at 1 by going home, with or without valid splash info.
     */
    final void onTick() {
        // Removes any duplicate tick, such as the extra one from the initViews failure path, so
        // only one chain continues.
        timerHandler.removeMessages(0);
        Logger.catchInfo(tag, "READ_THE_SECOND=" + countdown);
        if (countdown > 1) {
            --countdown;
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // 自动结束启动页
            if (CaldaRenUtil.isValid(splashInfo)) {
                // With splash info the configured skip duration is reported rather than measured
                // time, e.g. 3 reports 3.0.
                skipToMain(1.0f * splashInfo.mSkipDuration);
            } else {
                skipToMain((System.currentTimeMillis() - startTime) / (float) 1000);
            }
        }
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // The back key is consumed so the splash cannot be left with it; other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
