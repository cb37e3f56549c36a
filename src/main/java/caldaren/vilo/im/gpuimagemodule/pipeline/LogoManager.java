/*
 * Draws up to two logo stickers through one StickerRenderFilter, which is both the entry and the
 * exit of the FilterGroup: a main logo anchored bottom-left and a special logo anchored
 * bottom-right. setLogo and setSpecialLogo build each sticker from a bitmap and a keyframe.
 * updateLogoSize recomputes both placements for an output size, and setLogoVisible pushes the
 * current stickers to the renderer on the shared dispatch queue. The setters only prepare
 * StickerItem objects; nothing is drawn until setLogoVisible(true) runs after them.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.sticker.BitmapHolder;
import caldaren.vilo.im.gpuimagemodule.sticker.Keyframe;
import caldaren.vilo.im.gpuimagemodule.sticker.KeyframeFactory;
import caldaren.vilo.im.gpuimagemodule.sticker.SpriteAnimation;
import caldaren.vilo.im.gpuimagemodule.sticker.SpriteFactory;
import caldaren.vilo.im.gpuimagemodule.sticker.StickerItem;
import caldaren.vilo.im.gpuimagemodule.sticker.StickerRenderFilter;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.DispatchQueue;
import com.solreno.FilterGroup;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.Logger;

import java.util.Vector;

public class LogoManager {

    private StickerItem mainLogo;

    /**
     * This holds the keyframe exactly as passed to setLogo. updateLogoSize always starts from its
     * rect, so repeated resizes do not compound.
     */
    private Keyframe mainLogoState;

    private StickerItem specialLogo;

    private Keyframe specialLogoState;

    private final String logTag = getClass().getSimpleName();

    public FilterGroup filterGroup = new FilterGroup();

    private StickerRenderFilter logoStickerGroup = new StickerRenderFilter();

    public LogoManager() {

        filterGroup.addFilter(logoStickerGroup);

        filterGroup.initialFilters = new Vector<>(1);
        filterGroup.initialFilters.add(logoStickerGroup);
        filterGroup.terminalFilter = logoStickerGroup;
    }


    public void setLogo(TieTieItem2 item, BitmapHolder textInfo, Keyframe keyframe) {

        // A null textInfo removes the main logo. The pending list is cleared before release so the
        // renderer no longer refers to the released sticker.
        if (textInfo == null) {
            if (mainLogo != null) {
                logoStickerGroup.setPendingStickers(null);
                mainLogo.release();
                mainLogo = null;
                mainLogoState = null;
            }
            Logger.logWarn("set logo, textInfo is null");
            return;
        }

        Bitmap logoBitmap = textInfo.getBitmap();
        // A missing or recycled bitmap returns early and leaves any existing main logo as it is.
        if (logoBitmap == null || logoBitmap.isRecycled()) {
            Logger.logWarn("set logo, bitmap is null");
            return;
        }
        SpriteAnimation sprite = SpriteFactory.createSprite(logoBitmap);

        // The pending list set by setLogoVisible may hold both logos and is cleared here, so
        // setLogoVisible must run again to show either one.
        if (mainLogo != null) {
            logoStickerGroup.setPendingStickers(null);
            mainLogo.release();
        }

        mainLogo = new StickerItem();

        mainLogo.sprite = sprite;

        mainLogo.tieTieItem = item;


        mainLogoState = keyframe;

        mainLogo.keyframes = KeyframeFactory.createKeyframes(mainLogoState, -1.0, Double.MAX_VALUE, new ImageSize(1, 1));

        mainLogo.fadeEnabled = false;
    }


    public void updateLogoSize(ImageSize textSize) {

        // Resizing needs a non-null, non-zero size. Otherwise both logos stay as they are, but
        // textSize is still passed to setOutputFramebufferSize below.
        if (mainLogo != null && null != textSize && 0 != textSize.width && 0 != textSize.height) {

            Keyframe state = new Keyframe();

            float width = mainLogoState.rect.width;

            float height = mainLogoState.rect.height;

            // Both sides are first scaled by the long-side/short-side ratio, and the branch below
            // then divides one side back. A portrait size grows only the width, by height/width; a
            // landscape size grows only the height, by width/height. Example: rect 0.2 x 0.1 with
            // size 1080x1920 gives width 0.2*1920/1080 = 0.356, height 0.1, and then y 0.9.
            width = width * Math.max(textSize.width, textSize.height) / Math.min(textSize.width, textSize.height);

            height = height * Math.max(textSize.width, textSize.height) / Math.min(textSize.width, textSize.height);


            if (textSize.width > textSize.height) {
                width = width * 1.0f / ((textSize.width * 1.0f) / textSize.height);
            } else {
                height = height * 1.0f / ((textSize.height * 1.0f) / textSize.width);
            }

            // 左下角
            float x = 0;
            // y grows downward in 0..1 coordinates, so y = 1 - height puts the logo's bottom edge
            // on the frame's bottom edge.
            float y = 1.0f - height;

            state.rect = new CropRegion(x, y, width, height);
            Logger.catchInfo(logTag, "state.bounds: " + state.rect + " mLogoState bounds: " + mainLogoState.rect);
            // The resized keyframe is always mirrored, whatever the original keyframe set.
            state.mirrored = true;
            mainLogo.keyframes = KeyframeFactory.createKeyframes(state, -1.0, Double.MAX_VALUE, new ImageSize(1, 1));
            mainLogo.fadeEnabled = false;

        }

        // Same scaling as for the main logo, computed from specialLogoState.
        if (specialLogo != null && null != textSize && 0 != textSize.width && 0 != textSize.height) {

            Keyframe state = new Keyframe();

            float width = specialLogoState.rect.width;

            float height = specialLogoState.rect.height;

            width = width * Math.max(textSize.width, textSize.height) / Math.min(textSize.width, textSize.height);

            height = height * Math.max(textSize.width, textSize.height) / Math.min(textSize.width, textSize.height);


            if (textSize.width > textSize.height) {
                width = width * 1.0f / ((textSize.width * 1.0f) / textSize.height);
            } else {
                height = height * 1.0f / ((textSize.height * 1.0f) / textSize.width);
            }

            Logger.catchInfo("PLTailMananger", "w="+width+"h="+height);

            // 右下角
            float x = 1.0f - width;
            // Together with x = 1 - width, this places the special logo flush with the right and
            // bottom edges.
            float y = 1.0f - height;

            state.rect = new CropRegion(x, y, width, height);
            state.mirrored = true;
            specialLogo.keyframes = KeyframeFactory.createKeyframes(state, -1.0, Double.MAX_VALUE, new ImageSize(1, 1));
            specialLogo.fadeEnabled = false;

        }


        // This runs even when neither logo exists.
        logoStickerGroup.setOutputFramebufferSize(textSize);

    }

    /**
     * Like setLogo: a null textInfo removes the special logo, and a null or recycled bitmap leaves
     * the existing one unchanged.
     */
    public void setSpecialLogo(TieTieItem2 item2, BitmapHolder textInfo, Keyframe keyframe) {
        if (textInfo == null) {
            if (specialLogo != null) {
                logoStickerGroup.setPendingStickers(null);
                specialLogo.release();
                specialLogo = null;
                specialLogoState = null;
            }
            return;
        }

        Bitmap logoBitmap = textInfo.getBitmap();
        if (logoBitmap == null || logoBitmap.isRecycled()) {
            GlErrorLog.info("set special logo, bitmap is null");
            return;
        }
        SpriteAnimation sprite = SpriteFactory.createSprite(logoBitmap);
        if (specialLogo != null) {
            logoStickerGroup.setPendingStickers(null);
            specialLogo.release();
        }

        specialLogo = new StickerItem();

        specialLogo.sprite = sprite;

        specialLogo.tieTieItem = item2;


        specialLogoState = keyframe;

        specialLogo.keyframes = KeyframeFactory.createKeyframes(specialLogoState, -1.0, Double.MAX_VALUE, new ImageSize(1, 1));

        specialLogo.fadeEnabled = false;
    }

    public void setLogoVisible(final boolean isVisible) {
        // Unlike the other setters, this runs on the shared queue. It builds a fresh list each
        // time: the main logo, then the special logo, or an empty list when hiding.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            Vector<StickerItem> pendingstickers = new Vector<StickerItem>();
            if (isVisible) {
                if (mainLogo != null) {
                    pendingstickers.add(mainLogo);
                }
                if (specialLogo != null) {
                    pendingstickers.add(specialLogo);
                }
            }

            // An empty list hides both logos without releasing them.
            logoStickerGroup.setPendingStickers(pendingstickers);
        });
    }

}
