/*
 * Draws a battery icon bitmap centred in the view and fills it with white bars, one for each
 * started 20 percent of charge. initialize loads the icon and derives the bar size from it.
 * setLevel turns a percentage into a bar count and requests a redraw. onDraw then lays the bars
 * out left to right inside the icon.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import caldaren.vilo.im.TemplateConstants;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.DensityUtils;

public class BatteryView extends View {
    private Bitmap batteryIcon;
    private int barHeight;
    private int barWidth;
    private Paint fillPaint;
    private Paint iconPaint;
    private int iconHeight;
    private int iconWidth;
    private int level;
    private int padding;

    public BatteryView(Context context) {
        super(context);
        initialize();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        this.batteryIcon = BitmapUtil.decodeResourceFromApp(TemplateConstants.batteryIcon);
        this.iconWidth = this.batteryIcon.getWidth();
        this.iconHeight = this.batteryIcon.getHeight();
        this.padding = DensityUtils.dpToPx(1.0f);
        // Each bar is a seventh of the icon width and 4 dp shorter than the icon, leaving 2 dp
        // above and 2 dp below.
        this.barWidth = this.iconWidth / 7;
        this.barHeight = this.iconHeight - (this.padding * 4);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.WHITE);
        this.iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // One bar for every 20 percent
    public void setLevel(float level) {
        // Rounds up, so 0 gives no bars, 1 gives 1, 40 gives 2 and 41 gives 3.
        this.level = (int) Math.ceil(((double) level) / 20.0d);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = (canvas.getWidth() - this.iconWidth) / 2;
        int top = (canvas.getHeight() - this.iconHeight) / 2;
        // Sets anti-aliasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(this.batteryIcon, (float) left, (float) top, this.iconPaint);
        // Bars start 2 dp inside the icon's left edge, and each following bar sits one bar width
        // plus 1 dp further right.
        int beginLeft = left + (this.padding * 2);
        for (int i = 0; i < this.level; i++) {
            canvas.drawRect((float) beginLeft, (float) ((this.padding * 2) + top), (float) (this.barWidth + beginLeft), (float) (this.barHeight + top + (this.padding * 2)), this.fillPaint);
            beginLeft += this.barWidth + this.padding;
        }
    }
}
