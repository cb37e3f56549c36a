/*
 * Renders multi-line text with an outline stroke under a coloured fill, using two StaticLayouts
 * centred in a width taken from the widest line. Callers store text, colours, size, typeface,
 * stroke width and padding through the setOutline* setters. drawOutlinedText then measures the
 * text, sizes the view and paints the stroke, then the fill; renderToBitmap does the same drawing
 * on an offscreen bitmap. createFittedBitmap searches for a text size that fits a target width,
 * scales the stroke to match, and uses renderBitmap to configure a fresh view and return its
 * bitmap. getDefaultBitmapSize predicts the bitmap size at the default text size.
 */
package caldaren.vilo.im.editmodule.sticker.outline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solreno.geometry.CropRegion;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class CustomOutlineTextView extends TextView {


    public static String SAMPLE_TEXT =
                 "• 指定某个字体为outline font(设计指定字体，中文1款,english 1-3款即可)\n"+
                 "• Client为指定字体描边(black)(设计指定描边宽度)\n"+
                 "• 用户在文字输入页不show描边效果;\n" +
                 "test\n" +
                 "• user改变color时，仅改变字体身的颜色，描边始终为black;";


    /**
     * Upper bound, in px, for the size search in createFittedBitmap.
     */
    private static int MAX_TEXT_SIZE = 400;
    /**
     * Padding in px added on each side of the measured text box, both when drawing and in
     * getDefaultBitmapSize.
     */
    private static  int DEFAULT_PADDING = 18;
    public static int DEFAULT_TEXT_SIZE = DensityUtils.dpToPx(32f);
    private String text = SAMPLE_TEXT; //默认text
    private float textSize = DEFAULT_TEXT_SIZE; //默认
    private TextPaint strokePaint = new TextPaint();
    private TextPaint fillPaint = new TextPaint();

    private int fillColor = 0xFFFDD133;
    private int strokeColor = Color.BLACK;
    private int strokeWidth = 10;
    private Typeface typeface = Typeface.DEFAULT_BOLD;

    private int padding = DEFAULT_PADDING;
    private float spacingX = 0;
    private float spacingY = 0;
    private float extraWidth = 0;
    private float extraHeight = 0;
    private float offsetX = 0;
    private float offsetY = 0;

    private float scaleFactor = 1.3f;

    public CustomOutlineTextView(Context context) {
        super(context);
        initPaints();
    }

    public CustomOutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Only the stroke paint gets Style.STROKE, so the stroke layout draws outlines and the fill
     * layout draws solid glyphs. Neither paint sets an alignment, because StaticLayout's
     * ALIGN_CENTER does the centring.
     */
    private void initPaints() {

        strokePaint.setTextSize(textSize);
        strokePaint.setTypeface(typeface);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(this.strokeWidth);

        fillPaint.setTextSize(textSize);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setTypeface(typeface);
    }


    /**
     * Updates the field and both paints, so the next measurement and drawing use the new typeface.
     */
    public void setOutlineTypeface(Typeface typeface)
    {
        this.typeface = typeface;
        strokePaint.setTypeface(this.typeface);
        fillPaint.setTypeface(this.typeface);
    }


    public void setOutlineStrokeWidth(int strokeWidth)
    {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(this.strokeWidth);

    }

    /**
     * Only stores the value; it takes effect at the next drawOutlinedText or renderToBitmap.
     */
    public void setOutlinePadding(int padding)
    {
        this.padding = padding;
    }

    public void setOutlineColors(int fillColor , int strokeColor)
    {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        strokePaint.setColor(this.strokeColor);
        fillPaint.setColor(this.fillColor);
    }

    /**
     * Only stores the text; this method does not call invalidate, so a shown view changes only
     * when it is next drawn.
     */
    public void setOutlineText(String text)
    {
        this.text = text;
    }

    public void setOutlineTextSize(float textSize)
    {
        this.textSize = textSize;
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);
    }

    /**
     * Replaces TextView drawing entirely. super.onDraw is not called, so the inherited text is not
     * painted.
     */
    @Override public void onDraw(Canvas canvas) {

        drawOutlinedText(text, canvas);
    }

    public void drawOutlinedText(String message, Canvas canvas)
    {
        // Measures with the stroke paint, so the box follows the outlined text's metrics.
        CropRegion responseData = measureTextBox(message, strokePaint);
        // Requests a view size equal to the box plus padding on both sides. When called during
        // drawing, a size change applies only on a later layout pass.
        this.setWidth(((int)responseData.width + padding*2));
        this.setHeight((int)responseData.height  + padding*2);
        // Shifts the origin so both layouts start inside the padding.
        canvas.translate(padding, padding);

        // Both layouts use the same message, width and alignment, so the fill glyphs land exactly
        // on their outlines. Each StaticLayout wraps the message into lines no wider than the
        // measured width.
        if (strokeWidth > 0) {
            StaticLayout staticLayoutStroke = new StaticLayout(message, strokePaint, (int) responseData.width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            staticLayoutStroke.draw(canvas);
        }
        StaticLayout staticLayout = new StaticLayout(message, fillPaint, (int)responseData.width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        staticLayout.draw(canvas);
        Logger.catchVerbose("CustomOutlineTextView","\n mPadding: " + padding +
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
        // rounded-up descent-minus-ascent, times the number of lines a StaticLayout produces at
        // that width, so lines wrapped by the cap are counted. Example: descent 20, ascent -75 and
        // 3 lines give 95 * 3 = 285.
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
     * Allocates an ARGB_8888 bitmap of the measured box plus padding, clears it to transparent,
     * and runs drawOutlinedText on it. The canvas is then detached from the bitmap. A thrown
     * exception, or a recycled or zero-sized result, yields a 1x1 bitmap holding one transparent
     * pixel instead.
     */
    public Bitmap renderToBitmap()
    {
        try {
            CropRegion cropRegion = measureTextBox(text, strokePaint);
            Bitmap cacheBitmap = Bitmap.createBitmap((int)cropRegion.width + padding*2, (int)cropRegion.height +  padding*2, Bitmap.Config.ARGB_8888);

            cacheBitmap.eraseColor(Color.TRANSPARENT);
            Canvas cacheCanvas = new Canvas(cacheBitmap);
            drawOutlinedText(text, cacheCanvas);
            cacheCanvas.setBitmap(null);
            if (cacheBitmap.isRecycled()||cacheBitmap.getWidth() == 0 || cacheBitmap.getHeight() == 0) {
                return Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.ARGB_8888);
            }

            return cacheBitmap;
        } catch (Exception e) {
            Logger.catchErrorWithThrowable("CustomOutlineTextView","getDrawBitmap", e);
            return Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Searches for a text size that fits displaySize.width, then renders at that size with the
     * stroke scaled by the same ratio.
     */
    public static Bitmap createFittedBitmap(Context context, CropRegion displaySize, String text, Typeface typeface, @ColorInt int fillColor,
            int strokeColor, int strokeWidth, int padding){

        TextPaint testPaint = new TextPaint();
        testPaint.setTextSize(DEFAULT_TEXT_SIZE);
        testPaint.setAntiAlias(true);
        testPaint.setColor(fillColor);
        testPaint.setStrokeWidth(strokeWidth);
        testPaint.setTypeface(typeface);

        float scaledTextSize  = DEFAULT_TEXT_SIZE;

        // Each pass measures at the size the paint currently holds, which is the previous pass's
        // size. It then either moves the paint to the loop size, or, on the first measurement that
        // reaches the target, keeps the loop size and stops. If DEFAULT_TEXT_SIZE is not below
        // MAX_TEXT_SIZE, the loop does not run and the default size is used.
        for(float textSize = DEFAULT_TEXT_SIZE  ;textSize < MAX_TEXT_SIZE;textSize++){

            CropRegion outlined = measureTextBox(text, testPaint);
            if(outlined.width + padding*2 < displaySize.width){
                scaledTextSize = textSize;
                testPaint.setTextSize(scaledTextSize);
            }else {
                scaledTextSize = textSize;
                break;
            }
        }



        float temp;
        // Returns null instead of a bitmap on API levels below KITKAT_WATCH once the size reaches
        // 256px, so callers must handle null.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT_WATCH && scaledTextSize>=256f) {
            return null;
        }
        // Scales the stroke by the same ratio as the text, truncated to int. For example, a 96px
        // default grown to 192px turns a stroke of 6 into 12.
        temp = scaledTextSize/DEFAULT_TEXT_SIZE;
        strokeWidth = (int) (temp*strokeWidth);
        return renderBitmap(context, text, typeface, scaledTextSize, fillColor, strokeColor, strokeWidth,padding);
    }


    /**
     * Builds a new view that is not added to any parent here. It gets WRAP_CONTENT layout params
     * and zero TextView padding, every outline setting is applied, and the result of
     * renderToBitmap is returned.
     */
    public static Bitmap renderBitmap(Context context, String text, Typeface typeface, float textSize, @ColorInt int fillColor, int strokeColor, int strokeWidth,int padding){


        CustomOutlineTextView customOutlineTextView = new CustomOutlineTextView(context);
        // size
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customOutlineTextView
                .getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(20, 20);
        }
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        customOutlineTextView.setLayoutParams(params);

        customOutlineTextView.setPadding(0, 0, 0, 0);
        customOutlineTextView.setOutlineColors(fillColor,strokeColor);
        customOutlineTextView.setOutlineTextSize(textSize);
        customOutlineTextView.setOutlineText(text);
        customOutlineTextView.setOutlineTypeface(typeface);
        customOutlineTextView.setOutlineStrokeWidth(strokeWidth);
        customOutlineTextView.setOutlinePadding(padding);

        Bitmap bit = customOutlineTextView.renderToBitmap();
        return  bit;
    }

    /**
     * Predicts the bitmap size at DEFAULT_TEXT_SIZE plus DEFAULT_PADDING on each side, measured
     * with a stroke paint as the instance drawing path does. On an exception, it logs and returns
     * the CropRegion with the values it had when created.
     */
    public static CropRegion getDefaultBitmapSize(Context context,String text,Typeface typeface, @ColorInt int fillColor, int strokeColor,int strokeWidth){

        CropRegion cropRegion = new CropRegion();

        try{

            TextPaint paint = new TextPaint();
            paint.setTextSize(DEFAULT_TEXT_SIZE);
            paint.setTypeface(typeface);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            CropRegion outlined = measureTextBox(text, paint);
            cropRegion.width = (int)outlined.width + DEFAULT_PADDING*2;
            cropRegion.height = (int)outlined.height +  DEFAULT_PADDING*2;
        }catch (Exception exception){
            Logger.catchErrorWithThrowable("CustomOutlineTextView","getDefaultCustomOutlineTextBitmapSize", exception);

        }
        return cropRegion;
    }
}
