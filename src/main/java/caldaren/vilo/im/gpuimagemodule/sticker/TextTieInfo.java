/*
 * Serializable set of text-sticker settings: two text lines with their sizes, color and alpha,
 * typeface and font source, scale and size. It also holds public layout params and pixel
 * measurements for placing the composite sticker on screen. It does no computation; each accessor
 * reads or writes one field, except setTextAlaph, which also raises the isAlaph flag.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;

public class TextTieInfo implements Serializable {
    /**
     * Defaults: strings start as a single space, sizes, ids and counts as 0, scale as 1 and the
     * typeface as the system default.
     */
    private String text = " ";
    private float textSize = 0;
    private String text1 = " ";
    private float text1Size = 0;
    private String textColor = " ";
    private int textAlaph = 0;
    private Typeface typeface = Typeface.DEFAULT;
    private int typeFaceID = 0;
    private int textColorID = 0;
    private int textCount = 0;
    private String ttfurl = " ";
    private float scale = 1.0f;
    private float wight = 0;
    private float height = 0;

    /**
     * Raised by setTextAlaph and cleared only through setAlaph, so it records whether an alpha has
     * been set.
     */
    private boolean isAlaph = false;
    private boolean isHideEnglish;

    /**
     * Layout parameters for the sticker frame, its content and the content image, kept public for
     * direct use by callers.
     */
    public FrameLayout.LayoutParams mScenarioSticker;
    public RelativeLayout.LayoutParams mStickerContent;
    public RelativeLayout.LayoutParams mContenImageParams;

    public int mOriginalWidth;  //기본 수동합성 이미지 width값
    public int mOriginalHeight; //기본 수동합성 이미지 height값

    public int mContentWidth;   //합성 이미지 크기
    public int mContentHeight;

    public int mTextWidth;      //문구 width사이즈
    public int mTextHeight;     //문구 Height사이즈

    public int mCanvasPadding;  //문구들에 패딩사이즈

    public int mOriginalContentLayWidth;  //컨텐츠 레이아웃 가로넓이
    public int mOriginalContentLayHeight; //컨텐츠 레이아웃 새로넓이

    public float mLastAnchorCenterX;
    public float mLastAnchorCenterY;

    public float mTranslationX; //컨텐츠 이미지 좌표
    public float mTranslationY;

    public boolean isHideEnglish() {
        return isHideEnglish;
    }

    public void setHideEnglish(boolean hideEnglish) {
        isHideEnglish = hideEnglish;
    }

    public float getWight() {
        return wight;
    }

    public void setWight(float wight) {
        this.wight = wight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * text and text1 are independent lines, each with its own size field.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextAlaph() {
        return textAlaph;
    }

    /**
     * Setting any alpha also marks isAlaph true, so callers can tell an explicit 0 from the
     * default 0.
     */
    public void setTextAlaph(int textAlaph) {
        this.isAlaph = true;
        this.textAlaph = textAlaph;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Only the Typeface object is stored; typeFaceID and ttfurl are kept separately and are not
     * updated with it.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public float getText1Size() {
        return text1Size;
    }

    public void setText1Size(float text1Size) {
        this.text1Size = text1Size;
    }

    public String getTtfurl() {
        return ttfurl;
    }

    public void setTtfurl(String ttfurl) {
        this.ttfurl = ttfurl;
    }

    public boolean isAlaph() {
        return isAlaph;
    }

    /**
     * The only setter that can clear the flag raised by setTextAlaph.
     */
    public void setAlaph(boolean alaph) {
        isAlaph = alaph;
    }

    public int getTypeFaceID() {
        return typeFaceID;
    }

    public void setTypeFaceID(int typeFaceID) {
        this.typeFaceID = typeFaceID;
    }

    public int getTextColorID() {
        return textColorID;
    }

    public void setTextColorID(int textColorID) {
        this.textColorID = textColorID;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }
}
