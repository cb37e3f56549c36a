/*
 * Image view that draws a circular progress arc over its image, starting at the top and sweeping
 * clockwise. onMeasure fits the arc inside the smaller side, inset by half the stroke so the
 * stroke stays within the bounds. setProgress takes a percentage from 0 to 100 and redraws.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

public class StickerDownLoadIcon extends ImageView {

  /**
   * Arc paint.
   */
  private Paint paint;
  private int strokeWidth = DensityUtils.dpToPx(2f);

  /**
   * 大圆半径
   */
  private int radius;
  /**
   * 进度
   */
  private int progress;
  private RectF arcRect;
  private int arcRadius;

  public StickerDownLoadIcon(Context context) {
    this(context, null);
  }

  public StickerDownLoadIcon(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StickerDownLoadIcon(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(getContext().getResources().getColor(R.color.black));
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    arcRect = new RectF();
  }

  /**
   * The arc rectangle is recomputed only at the next measure, so the inset for the new width takes
   * effect only after that.
   */
  public void setStrokeWidth(int width){
    paint.setStrokeWidth(width);
    this.strokeWidth = width;
    invalidate();
  }

  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  /**
   * Takes a color resource id, not a color value, and does not redraw.
   */
  public void setColor(int color){
    if(paint != null) {
      paint.setColor(getContext().getResources().getColor(color));
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    // Example: a 48x40 px view with a 4 px stroke gives radius 20, arc radius 18 and a rectangle
    // from 2 to 38, so the arc sits in the top-left square rather than the center.
    radius = Math.min(width, height) / 2;
    arcRadius = radius - strokeWidth / 2;
    arcRect.set(radius - arcRadius, radius - arcRadius, radius + arcRadius, radius + arcRadius);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(strokeWidth > 0 && progress > 0) {
      // Integer math: progress 10 sweeps 36 degrees and 100 sweeps a full circle; progress 0 draws
      // nothing.
      canvas.drawArc(arcRect, -90, 360 * progress / 100, false, paint);
    }
  }
}
