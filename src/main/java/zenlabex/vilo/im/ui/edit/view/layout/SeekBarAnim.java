/*
 * Draws a filled slope and a thin marker bar that follow an integer progress; MusicLayout drives
 * it from its audio seek bar. onMeasure and setProgress both turn progress into four coordinates,
 * leftTop, rightTop, lineTop and lineX, and onDraw only rebuilds paths from them. setProgress
 * recomputes only once a size is known, so a value set earlier is applied at measure time.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 *  This is a animation view  for  Music and Original voice Bar.
 *
 */
public class SeekBarAnim extends View {

    private Path gradientPath;
    private Path linePath;

    private Paint gradientPaint;
    private Paint linePaint;

    float leftTop;

    float lineTop;

    float lineX;

    float rightTop;

    float height = 0;

    float width = 0;

    private int progress;


    public SeekBarAnim(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gradientPath = new Path();
        linePath = new Path();
        gradientPaint = new Paint();
        linePaint = new Paint();
        initPaint(context);
    }

    public SeekBarAnim(Context context) {
        this(context, null);
    }

    public SeekBarAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        // Worked example with height 100, width 205 and progress 30: leftTop 30, rightTop 70,
        // lineTop 2*100*0.3*0.7 = 42, lineX (102.5-2.5)/50*30 = 60.
        leftTop = height * 0.01f * progress;
        rightTop = height * 0.01f * (100 -progress);
        // lineTop equals the slope's height at lineX's share of the width, so the marker's top
        // meets the slope edge; at progress 50 it is half the height.
        lineTop = 2 * height * progress * 0.01f * (1 - 0.01f * progress);
        // The 5-pixel marker moves from x 0 at progress 0 to width minus 5 at progress 100, so it
        // stays inside the view.
        lineX = (width / 2 - 2.5f) / 50 * progress;
        Shader gradient = new LinearGradient(0, 0, width, height, Color.parseColor("#FEF091"),
                Color.parseColor("#B8F8BC"), Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
        invalidate();
    }

    private void initPaint(Context context) {
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);

        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (height != 0 && width != 0){
            leftTop = height * 0.01f * progress;
            rightTop = height * 0.01f * (100 -progress);
            lineTop = 2 * height * progress * 0.01f * (1 - 0.01f * progress);
            lineX = (width / 2 - 2.5f) / 50 * progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        gradientPath.reset();
        // The fill runs from the left edge at leftTop to the right edge at rightTop and down to
        // the bottom; higher progress shortens the left side and lengthens the right.
        gradientPath.moveTo(0, leftTop);
        gradientPath.lineTo(width, rightTop);
        gradientPath.lineTo(width, height);
        gradientPath.lineTo(0, height);
        gradientPath.close();
        canvas.drawPath(gradientPath, gradientPaint);

        linePath.reset();
        linePath.moveTo(lineX, lineTop);
        linePath.lineTo(lineX + 5, lineTop);
        linePath.lineTo(lineX + 5,height);
        linePath.lineTo(lineX, height);
        linePath.close();
        canvas.drawPath(linePath, linePaint);
    }
}
