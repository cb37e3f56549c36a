/*
 * Draws text with a shadowed outline stroke beneath a solid fill, laid out by StaticLayout and
 * centred in the widest line's measured width. onDraw passes the stored text to drawText, which
 * measures it, sizes the view to that box plus padding, and paints the stroke, then the fill. The
 * static helpers size text without a view: computeFitTextSize steps the size down in whole dp
 * until the text is narrower than the screen width minus 100px, and getDefaultBitmapSize measures
 * the padded box at that size.
 */
package caldaren.vilo.im.editmodule.sticker.outline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solreno.geometry.CropRegion;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class CustomSinglelineTextView extends TextView {

    public static String SAMPLE_TEXT =
            " 指定某个字体为outline font";

    /**
     * Starting size in dp for computeFitTextSize; DEFAULT_TEXT_SIZE holds its px value, computed
     * when the class loads.
     */
    public static int DEFAULT_TEXT_SIZE_DP = 32;
    private static  int MAX_TEXT_SIZE = 400;
    private static  int DEFAULT_PADDING = 18;
    public static int DEFAULT_TEXT_SIZE = DensityUtils.dpToPx(DEFAULT_TEXT_SIZE_DP);
    private String text = SAMPLE_TEXT; //默认text
    private float textSize = DEFAULT_TEXT_SIZE; //默认
    private TextPaint strokePaint = new TextPaint();
    private TextPaint fillPaint = new TextPaint();

    private int fillColor = 0xFFFDD133;
    private int strokeColor = Color.BLACK;
    private int strokeWidth = 10;
    private Typeface typeface = Typeface.DEFAULT_BOLD;

    /**
     * Padding in px added on each side of the measured box when drawing.
     */
    private int padding = DEFAULT_PADDING;

    private float shadowRadius  = 0;

    private float shadowDx  = 0;

    private float shadowDy = 0;

    /**
     * Kept as a string and parsed by Color.parseColor each time setShadow runs.
     */
    private String shadowColor="";

    public CustomSinglelineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {

        strokePaint.setTextSize(textSize);
        strokePaint.setTypeface(typeface);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(this.strokeWidth);
        // Only strokePaint gets the shadow layer, so the shadow is drawn with the outline while
        // the fill has none.
        setShadow(0.5f,0.5f,0.5f,"#80000000");

        fillPaint.setTextSize(textSize);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setTypeface(typeface);
    }

    /**
     * Stores the values and applies them to the stroke paint only. colorStr must be in a form
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public void setShadow(float radius,float dx,float dy,String colorStr){
        shadowRadius = radius;
        shadowDx=dx;
        shadowDy=dy;
        shadowColor=colorStr;
        if(null!=strokePaint) {
            strokePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.parseColor(shadowColor));
        }
    }


    /**
     * Replaces TextView drawing; super.onDraw is not called, so only the custom layouts are
     * painted.
     */
    @Override public void onDraw(Canvas canvas) {

        drawText(text, canvas);
    }

    public void drawText(String message, Canvas canvas)
    {
        // Measures with the stroke paint, then requests a view size of the box plus padding on
        // both sides; the new size applies on a later layout pass.
        CropRegion responseData = measureTextBox(message, strokePaint);
        this.setWidth(((int)responseData.width + padding*2));
        this.setHeight((int)responseData.height  + padding*2);
        canvas.translate(padding, padding);
        // The stroke layout is drawn first and the fill layout over it, with the same width and
        // alignment, so the glyphs line up.
        if (strokeWidth > 0) {
            StaticLayout staticLayoutStroke = new StaticLayout(message, strokePaint, (int) responseData.width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            staticLayoutStroke.draw(canvas);
        }
        StaticLayout staticLayout = new StaticLayout(message, fillPaint, (int)responseData.width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        staticLayout.draw(canvas);
        Logger.catchVerbose("CustomSinglelineTextView","\n mPadding: " + padding +
                "\n  staticLayout.getLineCount(): " + staticLayout.getLineCount() +
                "\n mStrokePaint.measureText(message) W: " + strokePaint.measureText(message) +
                "\n staticLayout.getWidth: " + staticLayout.getWidth() + " H:" + staticLayout.getHeight() +
                "\n canvas W: " + canvas.getWidth() + " H: " + canvas.getHeight() +
                "\n View W:" + getWidth() + " H:" + getHeight());
    }

    /**
     * 计算文本高宽
     */
    private static CropRegion measureTextBox(String text, TextPaint mTextPaint) {
        // Width is the widest '\n'-separated line, capped at the screen width. Height is the
        // rounded-up descent-minus-ascent, times the line count of a StaticLayout at that width.
        String[] lines = text.split("\n");
        CropRegion responseData = new CropRegion();
        float textWidth = 0;
        for (String line :
                lines) {
            float lineWidth = mTextPaint.measureText(line);
            if (lineWidth > textWidth) {
                textWidth = lineWidth;
            }
        }
        //文本宽度不能超过界面宽度
        if (textWidth > DensityUtils.getScreenWidth()) {
            textWidth = DensityUtils.getScreenWidth();
        }
        int textHeight = (int) ((float) Math.ceil(mTextPaint.getFontMetrics().descent - mTextPaint
                .getFontMetrics().ascent) * new StaticLayout(text, mTextPaint, (int) textWidth,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false).getLineCount());
        responseData.width = textWidth;
        responseData.height = textHeight;

        return responseData;
    }

    /**
     * Starts at 32dp and lowers the size by 1dp while the stroked text measures at least the
     * screen width minus 100px; the final size is returned in px. On a 1080px screen, for example,
     * the text must measure under 980px. At 0dp the text measures 0, so on screens wider than
     * 100px the loop ends by then.
     */
    public static int computeFitTextSize(String text,Typeface typeface, @ColorInt int strokeColor,int strokeWidth ){

        int textSize = DEFAULT_TEXT_SIZE_DP;
        int fitSize = DensityUtils.dpToPx(textSize);
        TextPaint paint = new TextPaint();
        paint.setTextSize(fitSize);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        float measureTextWidth = paint.measureText(text);
        while(measureTextWidth>= DensityUtils.getScreenWidth()-100){
            textSize--;
            fitSize = DensityUtils.dpToPx(textSize);
            paint.setTextSize(fitSize);
            measureTextWidth= paint.measureText(text);
        }

        return DensityUtils.dpToPx(textSize);
    }

    /**
     * Measures the padded box at the size computeFitTextSize chooses. That call runs before the
     * try, so its exceptions propagate. Exceptions inside the try are logged, and the CropRegion
     * is returned with the values it had when created.
     */
    public static CropRegion getDefaultBitmapSize(Context context,String text,Typeface typeface, @ColorInt int fillColor, int strokeColor,int strokeWidth){

        CropRegion cropRegion = new CropRegion();
        int textSize = computeFitTextSize(text, typeface, fillColor, strokeColor);
        try{

            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            paint.setTypeface(typeface);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            CropRegion outlined = measureTextBox(text, paint);
            cropRegion.width = (int)outlined.width + DEFAULT_PADDING*2;
            cropRegion.height = (int)outlined.height +  DEFAULT_PADDING*2;
        }catch (Exception exception){
            Logger.catchErrorWithThrowable("CustomSinglelineTextView","getDefaultCustomOutlineTextBitmapSize", exception);

        }
        return cropRegion;
    }
}
