/*
 * An image sticker whose geometry comes from a content ImageView set bgPadding inside the sticker
 * frame. getLocation records the content's top-left corner and its laid-out size. The
 * getStickerX/Y/Width/Height overrides report those values, or fall back to defaultWidth and
 * defaultHeight while the content still measures zero. The track check box shows only for track
 * items while StickerLayout is not suppressed, and release stops a frame sequence player if there
 * is one.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import caldaren.vilo.im.LayoutIds;
import caldaren.vilo.im.MessageIds;
import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.editmodule.layoutconst.LegacyStickerRenderController;
import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ToastManager;

public class ScenarioCommonSticker extends ScenarioSticker {
    public static final int ICON_SIZE = DensityUtils.dpToPx(44.0f);
    private static final float MIN_SCALE = CaldaRenUtil.scaleByScreenWidth(240);
    private static final float MAX_SCALE = CaldaRenUtil.scaleByScreenWidth(800);
    private static final float MID_SCALE = CaldaRenUtil.scaleByScreenWidth(95);
    private static final int TOUCH_PADDING = DensityUtils.dpToPx(50);
    protected int alignment =0;
    private float startX = 0;
    private float startY = 0;
    private float startTouchX = 0;
    private float startTouchY = 0;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    public float pivotX=0;
    public float pivotY=0;
    private float downX=0;
    private float downY=0;
    protected float contentWidth;
    protected float contentHeight;
    protected int contentX;
    protected int contentY;
    public ImageView contentImage;
    protected ImageView deleteIcon;
    protected ImageView rotateIcon;
    protected ImageView editIcon;
    protected CheckBox trackCheckBox;
    protected float defaultWidth;
    protected float defaultHeight;
    public TieTieItem2 item;

    protected float offsetX=0;
    protected float offsetY=0;
    private float scaleStartX=0;
    private float scaleStartY=0;
    protected FrameSequencePlayer framePlayer;
    private LegacyStickerRenderController helper = new LegacyStickerRenderController(this);
    /**
     * Inset from the sticker's own position to its content image; getLocation adds it to both x
     * and y.
     */
    public int bgPadding = defaultPadding;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only shows a toast when the box is visible; this override tells no listener of the
        // change.
        if (buttonView.getId() == ViewIds.trackCheckBox && trackCheckBox.getVisibility() == View.VISIBLE) {
            ToastManager.showBottomCenterToastRes(getContext(), isChecked ? MessageIds.trackOn : MessageIds.trackOff, LayoutIds.toastLayout,
                ViewIds.toastText, 0, Color.BLACK, dragThreshold);
        }
    }

    @Override
    public TieTieItem2 getItem() {
        return item;
    }

    @Override
    public int getStickerX() {
        float w = contentWidth;
        float h = contentHeight;
        // Zero width and height mean getLocation has not yet run after layout. In that case x is
        // shifted by half the default width, so contentX 100 with defaultWidth 200 gives 200.
        if(w<0.001&&h<0.001){
            return (int) (contentX+defaultWidth/2);
        }
        return contentX;
    }

    @Override
    public int getStickerY() {
        float w = contentWidth;
        float h = contentHeight;
        if(w<0.001&&h<0.001){
            return (int) (contentY+defaultHeight/2);
        }
        return contentY;
    }

    @Override
    public float getStickerWidth() {
        float w = contentWidth;
        float h = contentHeight;
        // Uses the same unmeasured test as getStickerX and reports the default size in place of
        // the real one.
        if(w<0.001&&h<0.001){
            return defaultWidth;
        }
        return w;
    }

    @Override
    public float getStickerHeight() {
        float w = contentWidth;
        float h = contentHeight;
        if(w<0.001&&h<0.001){
            return defaultHeight;
        }
        return h;
    }

    protected int[] getLocation() {
        Logger.catchWarn("changeViewDirection", " sticker  getLocation ");
        float saveRotation = getRotation();
        int[] array = new int[2];
        setRotation(0.0f);
        setRotation(saveRotation);
        array[0] = (int) getX();
        array[1] = (int) getY();
        // Content origin is the view position plus bgPadding; for example, getX 50 with bgPadding
        // 44 px gives contentX 94.
        contentX = array[0]+bgPadding;
        contentY = array[1]+bgPadding-0;
        array[0] = contentX;
        array[1] = contentY;
        // These stay 0 until the image has been laid out, which is what sets off the default-size
        // fallbacks in the getters.
        contentWidth = (float) contentImage.getWidth();
        contentHeight = (float) contentImage.getHeight();
        return array;
    }

    public void scheduleUpdate(int delay){
        // Posts a HideControlsTask to the view's message queue to run after delay milliseconds.
        postDelayed(new HideControlsTask(this), delay);
    }

    public void showControls(){
        post(new ShowControlsTask(this));
    }

    public StickerItem getTextInfo() {
        return helper.stickerItem;
    }

    public void release() {
        if (framePlayer != null) {
            // Setting the player to null after stopping it makes a second release do nothing.
            framePlayer.stop();
            framePlayer = null;
        }
    }

    public boolean isTrackChecked() {
        TieTieItem2.isTrackSticker(item);
        CheckBox checkBox = trackCheckBox;
        if (checkBox != null) {
            checkBox.isChecked();
        }
        boolean suppressed = StickerLayout.isSuppressed;
        // True only for a track item whose check box exists and is checked, while StickerLayout is
        // not suppressed.
        return TieTieItem2.isTrackSticker(item) && trackCheckBox != null
            && trackCheckBox.isChecked() && !StickerLayout.isSuppressed;
    }

    public ScenarioCommonSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void updateTrackVisibility(TieTieItem2 item) {
        // GONE instead of INVISIBLE, so the hidden box takes no layout space; trackCheckBox must
        // already be set.
        if (TieTieItem2.isTrackSticker(item)&&!StickerLayout.isSuppressed) {
            trackCheckBox.setVisibility(View.VISIBLE);
        } else {
            trackCheckBox.setVisibility(View.GONE);
        }
    }

}
