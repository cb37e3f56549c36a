/*
 * Draws text as horizontally centred lines, with an optional outline stroke under a solid fill.
 * initPaints measures every character's advance once into glyphWidths and marks newlines with -1.
 * onDraw calls drawLines, which takes the usable block from the view size and paddings, then adds
 * lines one at a time until the text fits or the height runs out. buildLineWidths gives each line
 * a width limit and fitsLines tests a candidate set. drawLines then walks glyphWidths again, cuts
 * substrings at each break and passes each one to drawLine. No method here changes text or
 * textSize after construction, so glyphWidths stays in step with them.
 */
package caldaren.vilo.im.editmodule.sticker.outline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.geometry.ImageSize;

import java.util.ArrayList;

import re.vilo.framework.utils.DensityUtils;

public class CustomBubbleTextView extends TextView {

    /**
     * Default text for the view; each '\n' in it becomes a forced line break in drawLines.
     */
    public static String SAMPLE_TEXT =
            "• 指定某个字体为outline font(设计指定字体，中文1款,english 1-3款即可)\n"+
            "• Client为指定字体描边(black)(设计指定描边宽度)\n"+
            "• 用户在文字输入页不show描边效果;\n" +
            "test\n" +
            "• user改变color时，仅改变字体身的颜色，描边始终为black;";

    /**
     * Text size in pixels, converted from 32dp once when the class loads.
     */
    public static int DEFAULT_TEXT_SIZE = DensityUtils.dpToPx(32f);

    public static int DEFAULT_STROKE_PADDING = DensityUtils.dpToPx(5f);
    private TextPaint strokePaint = new TextPaint();
    private TextPaint fillPaint = new TextPaint();


    private String text = SAMPLE_TEXT;
    private float textSize = DEFAULT_TEXT_SIZE;

    private int fillColor =0xFFFDD133;
    private int strokeColor = Color.BLACK;
    /**
     * With 0, drawLine skips the stroke pass and only the fill is drawn.
     */
    private int strokeWidth = 0;
    private Typeface typeface = Typeface.DEFAULT_BOLD;

    /**
     * Paddings in pixels around the text block; the scaled* helpers shrink them when the view is
     * narrow.
     */
    private float leftPadding = 0;
    private float rightPadding = 0;
    private float topPadding = 0;
    private float bottomPadding = 0;

    /**
     * Reference size whose width, in dp, is the view width below which paddings shrink in
     * proportion; null or a width of 0 or less keeps the paddings fixed.
     */
    private ImageSize scaleConfig = null;


    private float textBlockWidth = 0;
    private float textBlockHeight = 0;
    /**
     * Line height is this times textSize; for example, a 96px size gives 112px per line.
     */
    private float lineSpacingMultiplier = 7f/6f;

    /**
     * Factor applied once per step outward from the middle line in buildLineWidths; at 1, every
     * line gets the same width.
     */
    private float spacingRatio = 1f;
    /**
     * Advance width of each char of text, with -1 for '\n'. Indexes match text, so substring
     * bounds can be taken straight from them.
     */
    private float glyphWidths[];

    public CustomBubbleTextView(Context context) {
        super(context);
        initPaints();
    }

    public CustomBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Both paints centre text, so the x passed to drawLine is the line's midpoint. The stroke
     * paint outlines in strokeColor and the fill paint paints fillColor on top.
     */
    private void initPaints() {

        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setTextSize(textSize);
        strokePaint.setTypeface(typeface);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(this.strokeWidth);

        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTextSize(textSize);
        fillPaint.setTypeface(typeface);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        // getTextWidths gives one width per char. Newline entries are then set to -1 so the line
        // walkers can tell forced breaks from glyphs, because real advances are never negative.
        glyphWidths = new float[text.length()];
        fillPaint.getTextWidths(text, glyphWidths);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                glyphWidths[i] = -1;
            }
        }
    }



    /**
     * When the view is narrower than the reference width in px, scales the padding by width /
     * reference. Example: a 300dp reference at density 2 is 600px, so a 450px view gets 75% of the
     * padding. Wider views, or no config, keep the full value.
     */
    private float scaledTopPadding(float width){
        if((null!=scaleConfig)&&scaleConfig.width>0){
            if(width< DensityUtils.dpToPx(scaleConfig.width)){
                return topPadding*width/ DensityUtils.dpToPx(scaleConfig.width);
            }
        }
        return topPadding;
    }


    /**
     * Same proportional rule as scaledTopPadding, applied to the left padding.
     */
    private float scaledLeftPadding(float width){
        if((null!=scaleConfig)&&scaleConfig.width>0){
            if(width< DensityUtils.dpToPx(scaleConfig.width)){
                return leftPadding*width/ DensityUtils.dpToPx(scaleConfig.width);
            }
        }
        return leftPadding;
    }
    private float scaledBottomPadding(float width){
        if((null!=scaleConfig)&&scaleConfig.width>0){
            if(width< DensityUtils.dpToPx(scaleConfig.width)){
                return bottomPadding*width/ DensityUtils.dpToPx(scaleConfig.width);
            }
        }
        return bottomPadding;
    }

    private float scaledRightPadding(float width){
        if((null!=scaleConfig)&&scaleConfig.width>0){
            if(width< DensityUtils.dpToPx(scaleConfig.width)){
                return rightPadding*width/ DensityUtils.dpToPx(scaleConfig.width);
            }
        }
        return rightPadding;
    }

    @Override public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        drawLines(canvas);
    }

    private void drawLines(Canvas canvas){
        // All four paddings are scaled against the view width, including the vertical ones, so
        // every side shrinks by the same ratio.
        float realLeftPadding = scaledLeftPadding(getWidth());
        float realRightPadding = scaledRightPadding(getWidth());
        float realTopPadding = scaledTopPadding(getWidth());
        float realBottomPadding = scaledBottomPadding(getWidth());
        // With more than one line, the block width uses the stored left and right paddings; the
        // scaled ones replace them only when a single line is allowed.
        textBlockWidth = getWidth()-leftPadding-rightPadding;
        textBlockHeight = getHeight()-realTopPadding-realBottomPadding;
        //how many lines does all of text could be contained in.
        float lineHeight = lineSpacingMultiplier*textSize;
        // The cast truncates: a 300px block with 112px lines allows 2 lines. A block shorter than
        // one line returns without drawing.
        int maxLines = (int) (textBlockHeight/lineHeight);
        if(maxLines<=0) {
            return;
        }
        int lines = 1;
        if(maxLines==1){
            textBlockWidth = getWidth()-realLeftPadding-realRightPadding;
        }
        // grow the line count until the text fits or the maximum is reached
        ArrayList<Float> maxWidthList = buildLineWidths(lines,textBlockWidth);
        // Starts with one line and adds lines while the current width profile cannot hold the
        // text. It stops at maxLines even if the text still overflows; the drawing walk then
        // leaves out what does not fit.
        while (lines<maxLines&&!fitsLines(maxWidthList)){
            lines++;
            maxWidthList = buildLineWidths(lines,textBlockWidth);
        }


        Paint.FontMetricsInt metricsInt = fillPaint.getFontMetricsInt();
        // Centres the block vertically. The first term is the block's top inside the view; the
        // second places the baseline so the font's top-to-bottom extent sits centred in one line
        // box. Example: height 400, two 112px lines, top -90, bottom 24 gives 88 + ((112-24-90)/2
        // + 90) = 177.
        float lineBaseY = (getHeight()-lineHeight*maxWidthList.size())/2+((lineHeight - metricsInt.bottom + metricsInt.top) / 2f - metricsInt.top);


        if( CaldaRenUtil.isValid(maxWidthList))
        {
            //graphemes width of each line .
            int lineNum = 0;
            // splitGlyph is the first char of the current line and glyphIndex is the next char to
            // place, so text.substring(splitGlyph, glyphIndex) is the line drawn at each break.
            int glyphIndex = 0;
            int splitGlyph = 0;
            int lineGraphemesWidth = 0;
            while(lineNum<maxWidthList.size()&&glyphIndex<glyphWidths.length){
                // At a forced break, draws the pending chars, then starts the next line after the
                // newline, so the '\n' itself is never drawn.
                if(glyphWidths[glyphIndex]<0){
                    //end of line
                    if(glyphIndex>splitGlyph) {
                        drawLine(text.substring(splitGlyph, glyphIndex), getWidth() / 2, lineBaseY, canvas);
                    }
                    lineNum++;
                    splitGlyph = glyphIndex +1;
                    lineBaseY+=lineHeight;
                    lineGraphemesWidth = 0;
                    glyphIndex++;
                    continue;
                }
                //process not end of line
                if(lineGraphemesWidth+glyphWidths[glyphIndex]<maxWidthList.get(lineNum)){
                    lineGraphemesWidth += glyphWidths[glyphIndex];
                    glyphIndex ++;
                }else {
                    if(glyphIndex>splitGlyph) {
                        drawLine(text.substring(splitGlyph, glyphIndex), getWidth() / 2, lineBaseY, canvas);
                    }
                    lineNum++;
                    lineBaseY+=lineHeight;
                    lineGraphemesWidth = 0;
                    splitGlyph = glyphIndex;
                }
            }
            //draw last line
            if(glyphIndex>splitGlyph) {
                drawLine(text.substring(splitGlyph, glyphIndex), getWidth() / 2, lineBaseY, canvas);
            }
        }



    }

    /**
     * Returns one width limit per line: widest in the middle, multiplied by spacingRatio once per
     * step outward. Odd counts give the middle line totalWidth; even counts give both middle lines
     * totalWidth*spacingRatio. Examples with total 600 and ratio 0.8: lines=3 gives [480, 600,
     * 480], and lines=4 gives [384, 480, 480, 384].
     */
    private ArrayList<Float> buildLineWidths(int lines, float totalWidth){
        boolean even = lines%2==0;
        int halfLines = even?lines/2:(lines/2+1);
        ArrayList<Float> result = new ArrayList<>();
        float firstWidth = even?totalWidth*spacingRatio:totalWidth;
        float latestWidth = firstWidth;
        for(int i = halfLines-1;i>=1;i--){
            result.add(0,latestWidth * spacingRatio);
            latestWidth *= spacingRatio;
        }

        result.add(even?totalWidth*spacingRatio:totalWidth);

        latestWidth = totalWidth;
        for(int i = halfLines+1;i<=lines;i++){
            result.add(latestWidth * spacingRatio);
            latestWidth *= spacingRatio;
        }

        return result;
    }

    /**
     * Runs the same wrap as drawLines without drawing and returns whether the walk ends before
     * lineNum passes the last line. A list that CaldaRenUtil.isValid rejects counts as not
     * fitting.
     */
    private boolean fitsLines(ArrayList<Float> linesConfig){
        if(!CaldaRenUtil.isValid(linesConfig)){
            return false;
        }



        int lineNum = 0;
        int glyphIndex = 0;
        int lineGraphemesWidth = 0;
        while(lineNum<linesConfig.size()&&glyphIndex<glyphWidths.length){
            if(glyphWidths[glyphIndex]<0){
                //end of line
                lineNum++;
                glyphIndex++;
                lineGraphemesWidth = 0;
                continue;
            }
            //process not end of line
            if(lineGraphemesWidth+glyphWidths[glyphIndex]< linesConfig.get(lineNum)){
                lineGraphemesWidth += glyphWidths[glyphIndex];
                glyphIndex ++;
            }else {
                lineNum++;
                lineGraphemesWidth = 0;
            }
        }

        return lineNum<linesConfig.size();
    }

    /**
     * The stroke is drawn before the fill, so the fill covers the inner half of the centred
     * outline.
     */
    private void drawLine(String textLine, float baseX, float baseY, Canvas canvas) {

        // Adds anti-aliasing and bitmap filtering to every paint used on this canvas; the filter
        // stays set on the canvas after this call.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (strokeWidth > 0) {
            canvas.drawText(String.valueOf(textLine), baseX, baseY, strokePaint);
        }
        canvas.drawText(String.valueOf(textLine), baseX, baseY, fillPaint);

    }

}
