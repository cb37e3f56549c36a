package zenlabex.vilo.im.base.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls always last the fixed duration, 1500 ms unless setDuration changes it,
 * whatever the caller asks for.
 */
public class SlowScroller extends Scroller {
  private int duration = 1500;

  public SlowScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // Ignore received duration, use fixed one instead
    super.startScroll(startX, startY, dx, dy, this.duration);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy) {
    // Ignore received duration, use fixed one instead
    super.startScroll(startX, startY, dx, dy, duration);
  }

  /**
   * Applies only to scrolls started after this call.
   */
  public void setDuration(int duration) {
    // Set fixed duration
    this.duration = duration;
  }
}
