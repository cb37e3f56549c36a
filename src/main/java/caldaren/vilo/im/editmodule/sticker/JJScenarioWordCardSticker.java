/*
 * A sticker view that shows the word-card text as a bitmap in contentImage and reports delete
 * clicks and check-box changes to a StickerEventListener. getLocation caches the content image
 * size and derives an anchor point from the view position. getStickerX and getStickerY return that
 * anchor, shifted by half a fallback size while the cached size is still zero. autoFitText raises
 * the text size in step with the content width and redraws the bitmap, and onScaleHeightChanged
 * shifts the view so that a height change stays centred.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.LayoutIds;
import caldaren.vilo.im.MessageIds;
import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.editmodule.layoutconst.StickerRenderController;
import caldaren.vilo.im.editmodule.sticker.outline.CustomOutlineTextView;
import caldaren.vilo.im.gpuimagemodule.sticker.TextTieInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import com.solreno.geometry.CropRegion;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ToastManager;

public class JJScenarioWordCardSticker extends ScenarioSticker implements View.OnClickListener {
    private static final float TEXT_ICON_SIZE = DensityUtils.dpToPx(50.0f);
    public static final int BUTTON_SIZE = DensityUtils.dpToPx(44.0f);
    public static final int HALF_BUTTON_SIZE = DensityUtils.dpToPx(22.0f);
    /**
     * Half of this plus half a button gives the anchor's horizontal offset, and autoFitText
     * requires the content width plus all of it to fit within screenWidth.
     */
    static final int CONTENT_OFFSET = DensityUtils.dpToPx(60.0f);

    private final String tag;
    protected FrameSequencePlayer framePlayer;
    protected StickerEventListener eventListener;
    protected int anchorX;
    protected int anchorY;
    protected ImageView leftHandle;
    protected CheckBox checkBox;
    ImageView contentImage;
    protected ImageView rightHandle;
    protected ImageView frameView;
    RelativeLayout contentLayout;
    ImageView deleteIcon;
    ImageView rotateIcon;
    /**
     * The content width that the current textSize belongs to; autoFitText scales textSize by the
     * content width over this value and then moves it to the new width.
     */
    int baseWidth;
    int maxWidth;
    int maxHeight;
    int textSize;
    String text;
    private Typeface typeface;
    String defaultText;
    private Bitmap contentBitmap;
    private TextTieInfo tieInfo;
    public TieTieItem2 tieItem;
    protected int mode;
    protected boolean tipEnabled;
    float rotation;
    float scale;
    float baseScaleHeight;
    /**
     * Height that onScaleHeightChanged last centred on; 0 means unset, and the first change is
     * then measured from baseScaleHeight.
     */
    float currentScaleHeight;
    /** raw y of the touch down, height of the content at the press and the press offset **/
    float lastScaleHeight;
    float downHeight;
    float pressOffset;
    boolean showOutline;
    /**
     * Ratio of the content width to the default bitmap width, set by updateScaleBaseline.
     */
    private float baseScale;
    private int selectedId;
    protected float contentWidth;
    protected float contentHeight;
    protected float startWidth;
    protected float startHeight;
    boolean needsRefresh;
    /**
     * Size used by getStickerX and getStickerY while the cached content size is still zero.
     */
    protected float fallbackWidth;
    protected float fallbackHeight;

    boolean textStrokeEnabled;
    private StickerRenderController renderController;
    private StickerTouchListener gestureHandler;
    private final int MIN_STICKER_WIDTH;

    public JJScenarioWordCardSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tag = "ScenarioWordCardSticker";
        this.mode = 0;
        this.scale = 1.0f;
        this.rotation = 0.0f;
        this.text = "-";
        this.selectedId = -1;
        this.defaultText = "";
        this.renderController = new StickerRenderController(this);
        this.gestureHandler = new StickerTouchListener(this);
        this.tipEnabled = true;
        this.MIN_STICKER_WIDTH = DensityUtils.dpToPx(50.0f);
        this.baseScaleHeight = 0.0f;
        this.currentScaleHeight = 0.0f;
        this.textSize = 18;
        this.baseScale = 1.0f;
    }

    @Override
    public float getStickerWidth() {
        return this.contentWidth;
    }

    @Override
    public float getStickerHeight() {
        return this.contentHeight;
    }

    @Override
    protected int[] getLocation() {
        // Reading the location also refreshes contentWidth and contentHeight, so getStickerWidth,
        // getStickerHeight and tieInfo reflect the last call here, not live values.
        int[] xy = new int[]{(int) getX(), (int) getY()};
        this.contentWidth = (float) this.contentImage.getWidth();
        this.contentHeight = (float) this.contentImage.getHeight();
        Logger.catchVerbose(this.tag, "mContentImage.mWidth()=" + this.contentImage.getWidth() + " mContentImage.getHeight()=" + this.contentImage.getHeight() + " getX: " + getX() + " getY: " + getY());
        // The anchor sits HALF_BUTTON_SIZE below the top and CONTENT_OFFSET / 2 + HALF_BUTTON_SIZE
        // right of the left edge, i.e. 30 dp + 22 dp in from the left.
        this.anchorX = xy[0] + (CONTENT_OFFSET / 2) + HALF_BUTTON_SIZE;
        this.anchorY = xy[1] + HALF_BUTTON_SIZE;
        // Copies the measured size into tieInfo when one is attached.
        if (this.tieInfo != null) {
            this.tieInfo.setWight(this.contentWidth);
            this.tieInfo.setHeight(this.contentHeight);
        }
        return xy;
    }

    @Override
    public TieTieItem2 getItem() {
        return this.tieItem;
    }

    @Override
    public void release() {
        // Stops the frame player once; a second call finds it null and does nothing.
        if (this.framePlayer != null) {
            this.framePlayer.stop();
            this.framePlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id actionButton deletes, and only when a listener is set.
        if (v.getId() == ViewIds.actionButton && this.eventListener != null) {
            this.eventListener.onDeleteClick(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == ViewIds.stickerCheckBox) {
            // The toast shows only while the check box is visible and tips are enabled; the
            // listener is told either way.
            if (this.checkBox.getVisibility() == View.VISIBLE && this.tipEnabled) {
                ToastManager.showBottomCenterToastRes(getContext(), isChecked ? MessageIds.selectedTip : MessageIds.unselectedTip, LayoutIds.stickerToast, ViewIds.toastText, 0, Color.BLACK, this.dragThreshold);
            }
            if (this.eventListener != null) {
                this.eventListener.onTrackCheckedChanged(this);
            }
        }
    }

    @Override
    public int getStickerX() {
        // Both sizes near zero mean the size cached by getLocation is still zero, so the anchor is
        // shifted by half the fallback size; fallbackWidth 200 with anchorX 52 gives 152.
        if (this.contentWidth < 0.001 && this.contentHeight < 0.001) {
            return (int) ((this.fallbackWidth / 2.0f) + ((float) this.anchorX));
        }
        return this.anchorX;
    }

    @Override
    public int getStickerY() {
        if (this.contentWidth < 0.001 && this.contentHeight < 0.001) {
            return (int) ((this.fallbackHeight / 2.0f) + ((float) this.anchorY));
        }
        return this.anchorY;
    }

    @Override
    public void scheduleUpdate(int delay) {
        // Runs a HideViewsRunnable bound to this sticker after delay milliseconds, while
        // postUpdate queues a ShowViewsRunnable with no delay.
        postDelayed(new HideViewsRunnable(this), (long) delay);
    }

    @Override
    public void postUpdate() {
        post(new ShowViewsRunnable(this));
    }

    public boolean isDeleteButtonVisible() {
        // The delete button counts as visible exactly when frameView is visible.
        return this.frameView.getVisibility() == View.VISIBLE;
    }

    protected void setContentDimmed(boolean highlight) {
        // true sets the content to half opacity; false restores it to full opacity.
        this.contentImage.setAlpha(highlight ? 0.5f : 1.0f);
    }

    // Shifts the sticker so that it stays vertically centred when its height changes
    void onScaleHeightChanged(float newHeight) {
        Logger.catchInfo(this.tag, "mLastScaleHeight=" + this.currentScaleHeight + "currentHeight=" + newHeight);
        // On the first call currentScaleHeight is still 0, so the change is measured from
        // baseScaleHeight instead.
        if (this.currentScaleHeight == 0.0f) {
            this.currentScaleHeight = this.baseScaleHeight;
        }
        // Moves by half the height difference: growing from 100 to 140 moves lastY up by 20, and
        // shrinking moves it down.
        float newScaleY = this.lastY + ((this.currentScaleHeight - newHeight) / 2.0f);
        setTranslationY(newScaleY);
        // lastY is kept equal to the translation, so the next change starts from here.
        this.lastY = newScaleY;
        this.currentScaleHeight = newHeight;
    }

    /**
     * Redraws only when the content is at least the base width and goes past the maximum once
     * buttons are added. It also has to stay within the screen width.
     */
    final void autoFitText() {
        // Content narrower than baseWidth returns early, so this method never lowers the text
        // size.
        if (this.contentImage.getWidth() < this.baseWidth) {
            return;
        }
        if (this.contentImage.getWidth() + BUTTON_SIZE > this.maxWidth || this.contentImage.getHeight() + BUTTON_SIZE > this.maxHeight) {
            if (this.contentImage.getWidth() + CONTENT_OFFSET <= this.screenWidth && this.contentImage.getHeight() + BUTTON_SIZE <= this.screenWidth) {
                // With textSize 18, baseWidth 300 and content 450, the size becomes (int)(18 *
                // 1.5) = 27, and baseWidth becomes 450 so that the next scale starts there.
                this.textSize = (int) (((float) this.textSize) * ((((float) this.contentImage.getWidth()) * 1.0f) / ((float) this.baseWidth)));
                this.baseWidth = this.contentImage.getWidth();
                CropRegion size = new CropRegion();
                size.width = this.contentImage.getWidth();
                size.height = this.contentImage.getHeight();
                // tieItem must be non-null here because its stroke width is read.
                Bitmap bitmap = CustomOutlineTextView.createFittedBitmap(getContext(), size, this.text, this.typeface, StickerLayout.wordCardTextColor, Color.BLACK, this.tieItem.getItem_text_stroke_width(), this.textSize);
                // A null bitmap leaves the current image and contentBitmap unchanged.
                if (bitmap != null) {
                    this.contentImage.setImageBitmap(bitmap);
                    this.contentBitmap = bitmap;
                }
            }
        }
    }

    public void updateScaleBaseline() {
        CropRegion size = CustomOutlineTextView.getDefaultBitmapSize(getContext(), this.text, this.typeface, StickerLayout.wordCardTextColor, Color.BLACK, this.tieItem.getItem_text_stroke_width());
        // A content width of 300 over a default bitmap width of 200 gives 1.5; the layout height
        // also becomes the starting height for onScaleHeightChanged.
        this.baseScale = (((float) this.contentImage.getWidth()) * 1.0f) / size.width;
        this.currentScaleHeight = (float) this.contentLayout.getHeight();
    }

    @Override
    public boolean isTrackSticker() {
        return false;
    }
}
