package zenlabex.vilo.im.ui.setting;

import zenlabex.vilo.im.R;

/**
 * 首次开启，动画图片显示和时间
 * noTimings holds each page's text, one page per video segment of seekTimings and durations.
 */

public interface StartGuideTimings {
  int[] noTimings = new int[]{
      R.string.start_guide_1, R.string.start_guide_2,
      R.string.start_guide_3,
      R.string.start_guide_4
  };

  // 动画Seek时间起点。
  int[] seekTimings = new int[]{
      0, 2830,
      6750,
      10350
  };

  // 动画停留时间。
  int[] durations = new int[]{
      2830, 3920,
      3600,
      3880
  };
}
