/*
 * An ImageView that draws one bitmap itself, scaled to fit a centred square, and plays a sticker's
 * frame sequence through a FrameSequencePlayer. setViewSize sets a static size shared by all
 * instances. setScale turns it into the target square, and buildPlayer passes that size to the
 * player. start resumes a paused player or builds a new one from the item's images and delays.
 * release stops and drops the player and clears the bitmap. The bitmap can come from
 * setImageBitmap or from setBitmap, which the player callback path can use.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import caldaren.vilo.im.editmodule.sticker.FrameSequencePlayer;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.StringUtils;

public class StickerView extends ImageView {

    private float scale;

    /**
     * Static, so one setViewSize call applies to every StickerView, and it must happen before
     * measuring and drawing.
     */
    private static int viewSize;

    private int targetSize;

    private Bitmap bitmap = null;
    /**
     * When true, this view may recycle the bitmap once it is replaced through setImageBitmap.
     */
    private boolean ownsBitmap = false;

    protected FrameSequencePlayer stickerPlayer;
    Matrix matrix = new Matrix();

    DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setViewSize(int size) {
        viewSize = size;
    }

    private TieTieItem2 item;

    public void setItem(TieTieItem2 item) {
        this.item = item;
    }

    public void setScale(float scale) {
        // Values outside 0 to 1, including NaN, fall back to 0.3.
        if (!(scale >= 0 && scale <= 1)) {
            scale = 0.3f;
        }
        this.scale = scale;
        // 大小相等，居中
        targetSize = viewSize - (int) (viewSize * scale / 2) * 2;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The old bitmap is recycled only if this view owned it and a different bitmap replaces
        // it. The new bitmap is never owned, and super is not called, so only this view's onDraw
        // renders it.
        if (bitmap != this.bitmap) {
            if (ownsBitmap) {
                BitmapUtil.recycle(this.bitmap);
            }
        }
        ownsBitmap = false;
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                canvas.setDrawFilter(drawFilter);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The longer side is fitted to targetSize and the bitmap is centred in viewSize.
                // For example, a 200x100 bitmap with target 70 and viewSize 100 gives radio 0.35,
                // drawn at 70x35, with left (100-70)/2 = 15 and top 65/2 = 32.
                float radio = 1f * this.targetSize
                        / (width > height ? width : height);
                // 距离左边.距离上边.等宽和等高
                int left = (int) (viewSize - width * radio) / 2;
                int top = (int) (viewSize - height * radio) / 2;
                matrix.reset();
                matrix.preScale(radio, radio);
                matrix.postTranslate(left, top);
                canvas.drawBitmap(bitmap, matrix, null);
            } catch (Exception e) {
                Logger.catchError("StickerView", "trying to use a recycled bitmap");
            }
        }
    }

    public void start() {
        if(item == null){
            Logger.catchError("StickerView", "start(), stickerview == null");
            return;
        }
        // A paused player resumes from where it stopped. Otherwise the old frame is cleared and a
        // new player is built, which needs setScale to have been called so targetSize is set.
        if (stickerPlayer != null && stickerPlayer.isPaused()) {
            stickerPlayer.resume();
        } else {
            setBitmap(null, false);
            initPlayer();
        }
    }

    public void pause() {
        TieTieItem2 item = this.item;
        if (stickerPlayer != null) {
            stickerPlayer.pause();
        }
    }

    public void release() {
        // With no item there can still be a leftover bitmap, such as a special item's static
        // cover, so it is cleared here too.
        if(item == null) {
            setBitmap(null, false);
            return;
        }
        item = null;
        if (stickerPlayer != null) {
            // Listeners are removed before stopping so the old player cannot push frames into this
            // view after release.
            stickerPlayer.clearListeners();
            stickerPlayer.stop();
            stickerPlayer = null;
        }
        setBitmap(null, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always forced to exactly viewSize; width keeps the parent's spec.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY));
    }

    protected void initPlayer() {
        // A player that is still loading is kept, so repeated start calls during loading do not
        // rebuild it.
        if (stickerPlayer != null && stickerPlayer.isLoading()) {
            return;
        }
        if (stickerPlayer != null) {
            stickerPlayer.clearListeners();
            stickerPlayer.stop();
        }
        // buildPlayer reads item, which start has already checked is not null.
        stickerPlayer = buildPlayer();
        stickerPlayer.setUseThumbnail(false);
        stickerPlayer.setReuseBitmap(true);
        stickerPlayer.addListener(new StickerBitmapCallback(this));
        stickerPlayer.start();
    }

    protected FrameSequencePlayer buildPlayer() {
        FrameSequencePlayer player = new FrameSequencePlayer();
        ArrayList<String> paths = new ArrayList<>();

        double duration = 0;

        // Without an images list, the single cover path is the only frame.
        if (item.getImages() == null) {
            // 使用普通封面
            paths.add(item.getItemCover());
        } else {
            // The sequence holds indexes into the images list. Out-of-range indexes and paths that
            // resolve to empty are skipped, so paths can be shorter than the sequence.
            for (int i = 0, size = item.getItem_sequence().size(); i < size; i++) {
                int mediaID = item.getItem_sequence().get(i);
                if (mediaID >= 0 && mediaID < item.getImages().size()) {
                    String path = item.getImages().get(mediaID);
                    path = CaldaRenUtil.resolveUri(path);
                    if (!StringUtils.isEmpty(path)) {
                        paths.add(path);
                    }
                }
            }

            // Delay times are summed only when there is more than one frame; a single frame keeps
            // duration 0 and falls through to the default.
            if (paths.size() > 1) {
                for (int i = 0, count = item.getItem_delay_times().size(); i < count; i++) {
                    duration = duration + item.getItem_delay_times().get(i);
                }
            }
        }
        if (duration <= 0) {
            // The default is 0.15 seconds per frame; for example, 4 frames give 0.6 seconds, which
            // is passed below as 600 ms.
            duration = paths.size() * 0.15;
        }
        player.setFrameDuration((long) (duration * 1000));
        player.setPaths(paths);
        player.setLoop(true);
        player.setUseThumbnail(false);
        // Repeat count -1 together with loop true means the sequence plays until stopped.
        player.setRepeatCount(-1);
        player.setTargetSize(targetSize, targetSize);
        return player;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Unlike setImageBitmap, this replaces the bitmap without recycling the old one and sets
     * ownership from the caller.
     */
    final void setBitmap(Bitmap bitmap, boolean ownsBitmap) {
        this.bitmap = bitmap;
        this.ownsBitmap = ownsBitmap;
        invalidate();
    }

}
