package zenlabex.vilo.im.ui.setting;

/**
 * 首次开启，动画图片显示和时间
 */

public interface StartGuideTimings {
  int[] noTimings = new int[]{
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
