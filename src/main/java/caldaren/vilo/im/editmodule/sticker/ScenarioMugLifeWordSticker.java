/*
 * A text sticker drawn into a content image, placed from the sticker's own position plus fixed
 * text padding and button margins. getLocation records the content size and a content origin, and
 * passes the size to the text info when there is one. getStickerX/Y fall back to the default size
 * while the content measures zero. Tracking and the edit button are always reported as off. Delete
 * clicks and check changes go to the listener when one is set. measureContent works out a scale
 * from the rendered placeholder text width.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.editmodule.layoutconst.LegacyStickerRenderController;
import caldaren.vilo.im.editmodule.sticker.outline.CustomSinglelineTextView;
import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;
import caldaren.vilo.im.gpuimagemodule.sticker.TextTieInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import com.solreno.geometry.CropRegion;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class ScenarioMugLifeWordSticker extends ScenarioWordCardSticker implements View.OnClickListener {
    private final String logTag = "ScenarioWordCardSticker";

    public static final int BUTTON_SIZE = DensityUtils.dpToPx(44.0f);
    //按钮距离内容的距离
    public static final int BUTTON_MARGIN = DensityUtils.dpToPx(22.0f);
    private static final float MIN_SIZE = CaldaRenUtil.scaleByScreenWidth(50);
    protected float contentWidth2;
    protected float contentHeight2;
    private float aspectRatio = 0.83f;
    protected int contentX;
    protected int contentY;
    protected int selectedIndex = 0;
    private float scaleFactor = 1.0f;
    protected float defaultWidth;
    protected float defaultHeight;
    public TieTieItem2  item;
    private ImageView contentImage2;
    protected FrameSequencePlayer framePlayer;
    private String placeholder = "-";
    private Typeface typeface3;
    private int backgroundColor = Color.WHITE;
    String text2 = "";
    private TextTieInfo textInfo2;
    private LegacyStickerRenderController helper = new LegacyStickerRenderController(this);
    protected StickerEventListener listener;
    protected boolean clickable = true;
    private static final int TEXT_PADDING = DensityUtils.dpToPx(60);
    private RelativeLayout textLayout;
    private final int touchSlop = DensityUtils.dpToPx(50);
    private float pivotX = 0;
    private float pivotY = 0;
    int fontSize2 = 18;
    private float contentScale = 1.0f;

    public ScenarioMugLifeWordSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getStickerWidth() {
        // Unlike getStickerX, there is no default-size fallback here; the value is 0 until
        // getLocation runs after layout.
        return contentWidth2;
    }

    @Override
    public float getStickerHeight() {
        return contentHeight2;
    }

    @Override
    protected int[] getLocation() {
        int[] array = new int[2];
        array[0] = (int) getX();
        array[1] = (int) getY();
        contentWidth2 = (float) contentImage2.getWidth();
        contentHeight2 = (float) contentImage2.getHeight();
        Logger.catchVerbose(logTag, "mContentImage.mWidth()=" + contentImage2.getWidth() + " mContentImage.getHeight()=" + contentImage2.getHeight() + " getX: " + getX() + " getY: " + getY());
        // The content origin sits to the right of the view's x by half of TEXT_PADDING plus
        // BUTTON_MARGIN, and below its y by BUTTON_MARGIN. At 2 px per dp, getX 100 gives contentX
        // 100 + 60 + 44 = 204.
        contentX = array[0] + TEXT_PADDING / 2 + BUTTON_MARGIN;
        contentY = array[1] + BUTTON_MARGIN;
        // Text info is optional; when it is present, its size follows the laid-out image. The
        // returned array keeps the raw view position, not contentX/contentY.
        if (textInfo2 != null) {
            textInfo2.setWight(contentWidth2);
            textInfo2.setHeight(contentHeight2);
        }

        return array;
    }

    @Override
    public TieTieItem2 getItem() {
        return item;
    }

    @Override
    public void release() {
        if (framePlayer != null) {
            framePlayer.stop();
            framePlayer = null;
        }
    }

    @Override
    public boolean isTrackChecked() {
        // This sticker never reports tracking, whatever state its check box is in.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.stickerButton && listener != null) {
            listener.onDeleteClick(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == ViewIds.trackCheckBox && listener != null) {
            listener.onTrackCheckedChanged(this);
        }
    }

    //回傳貼圖x值
    @Override
    public int getStickerX() {
        float w = contentWidth2;
        float h = contentHeight2;
        // For unmeasured content, x is shifted by half the default width, the same rule the common
        // sticker uses.
        if(w<0.001&&h<0.001){
            return (int) (contentX+defaultWidth/2);
        }
        return contentX;
    }

    //回傳貼圖y值
    @Override
    public int getStickerY() {
        float w = contentWidth2;
        float h = contentHeight2;
        if(w<0.001&&h<0.001){
            return (int) (contentY+defaultHeight/2);
        }
        return contentY;
    }

    @Override
    public boolean isEditButtonVisible() {
        return false;
    }

    @Override
    public StickerItem getTextInfo() {
        return helper.stickerItem;
    }

    @Override
    protected void setDimmed(boolean dimmed) {
        contentImage2.setAlpha(dimmed ? 0.5f : 1.0f);
    }

    @Override
    public void measureContent() {
        // Gets the default bitmap size of the placeholder text in this sticker's typeface and the
        // given colours, to use as a reference width.
        CropRegion size = CustomSinglelineTextView.getDefaultBitmapSize(getContext(), placeholder, typeface3, StickerLayout.mugLifeTextColor, Color.BLACK, 5);
        // item, contentImage2 and textLayout are all dereferenced here, so they must be set before
        // this is called.
        Logger.logDebug("tester mTietieItem.getItem_text_stroke_width()->" + item.getItem_text_stroke_width());
        // Ratio of the shown image width to the reference width; for example, a 300 px image over
        // a 150 px reference gives 2.
        contentScale = (contentImage2.getWidth() * 1.0f) / size.width;
        pivotY=textLayout.getHeight();
    }

}
