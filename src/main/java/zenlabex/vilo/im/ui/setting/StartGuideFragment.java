/*
 * Runs the first-launch guide: a pager of pages above one video, each page owning a segment of it.
 * Selecting a page seeks to its start in seekTimings and schedules a what-2 message after its
 * duration, which replays that segment; clearing pending what-2 messages before each send keeps at
 * most one scheduled. Exiting or destroying the view clears it.
 */
package zenlabex.vilo.im.ui.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.lang.reflect.Field;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.base.widget.SlowScroller;
import zenlabex.vilo.im.base.widget.indicator.CirclePageIndicator;
import zenlabex.vilo.im.ui.setting.adapter.StartGuideAdapter;
import zenlabex.vilo.im.ui.setting.adapter.StartGuideListener;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;

/**
 * 启动页。
 */

public class StartGuideFragment extends NavigationFragment implements
    ViewPager.OnPageChangeListener, StartGuideTimings, StartGuideListener {
  /**
   * Package-visible so GuideRepeatHandler can read the current page.
   */
  ViewPager viewPager;
  private CirclePageIndicator indicator;
  private VideoView videoView;

  private StartGuideAdapter adapter;
  private SlowScroller scroller = null;
  private int pageWidth;
  private GuideRepeatHandler repeatHandler;

  // Lets the handler class in this package reach the private playPage.
  static void playPageOf(StartGuideFragment fragment, int index) {
    fragment.playPage(index);
  }

  @Override
  public View createContentView(ViewGroup container, Bundle bundle) {
    View view = View.inflate(getContext(), R.layout.layout_start_guide, null);

    // Guide pages and the video are sized to three quarters of the screen width, e.g. 1080 px
    // gives 810.
    pageWidth = (int) (DensityUtils.getScreenWidth() * 0.75);

    repeatHandler = new GuideRepeatHandler(this);

    viewPager = view.findViewById(R.id.view_pager);
    setViewPagerScroller();

    indicator = view.findViewById(R.id.indicator);

    adapter = new StartGuideAdapter(getActivity(), pageWidth, this);
    viewPager.setAdapter(adapter);
    indicator.setViewPager(viewPager);
    indicator.setOnPageChangeListener(this);

    videoView = view.findViewById(R.id.video_view);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
    // Edits the params object in place to make the video a pageWidth square, before the view is
    // attached.
    layoutParams.width = layoutParams.height = pageWidth;
    videoView.start();
    // Starts page 0's loop directly: the video plays from 0 and repeats after durations[0], 2830
    // ms.
    repeatHandler.removeMessages(2);
    repeatHandler
        .sendEmptyMessageDelayed(2, durations[0]);

    return view;
  }


  /**
   * 设置 ViewPager 的滑动方式
   */
  private void setViewPagerScroller() {
    try {
      // Swaps ViewPager's private mScroller by reflection for a SlowScroller with a 60 ms
      // duration; if the field is missing or inaccessible the stack trace is printed and the
      // default scroller stays.
      Field field = ViewPager.class.getDeclaredField("mScroller");
      field.setAccessible(true);
      scroller = new SlowScroller(getContext(), new AccelerateInterpolator());
      scroller.setDuration(60);
      field.set(viewPager, scroller);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    Logger.catchDebug("StartGuideFragment", "onPageSelected:" + position);
    playPage(position);
  }

  @Override
  public void onStartNowClick() {
    exitPage();
  }

  /**
   * index must lie within seekTimings and durations; segments abut, e.g. page 1 seeks to 2830 ms
   * and repeats after 3920 ms, at 6750 ms, where page 2 starts.
   */
  private void playPage(int index) {
    videoView.seekTo(seekTimings[index]);
    if (!videoView.isPlaying()) {
      videoView.start();
    }

    repeatHandler.removeMessages(2);
    repeatHandler.sendEmptyMessageDelayed(2, durations[index]);
  }


  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public boolean handleBackKey(int keyCode) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      exitPage();
    }
    return super.handleBackKey(keyCode);
  }

  private void exitPage() {
    Logger.catchDebug("StartGuideFragment", "exitPage.");
    repeatHandler.removeMessages(2);
    slideBack();
  }

  @Override
  public void onDestroyView() {
    repeatHandler.removeMessages(2);
    super.onDestroyView();
  }
}
