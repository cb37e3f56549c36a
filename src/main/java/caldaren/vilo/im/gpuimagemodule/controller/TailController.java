/*
 * Decodes raw image resources and hands them to the logo manager as the tail or the special tail,
 * or clears those, and forwards size and visibility changes. Region values come from dividing the
 * bitmap's pixel size by 750 and then by 2. A bitmap that is null or already recycled is logged
 * and leaves the current logo untouched.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.pipeline.LogoManager;
import caldaren.vilo.im.gpuimagemodule.sticker.BitmapHolder;
import caldaren.vilo.im.gpuimagemodule.sticker.Keyframe;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;

public class TailController {

    private LogoManager tailLayer;
    private EditManager manager;

    TailController(EditManager manager) {
        this.manager = manager;
        this.tailLayer = this.manager.getTailLayer();
    }

    public void setLayerSize(ImageSize layerSize) {
        this.tailLayer.updateLogoSize(layerSize);
    }

    public void setEnabled(boolean enityEnable) {
        this.tailLayer.setLogoVisible(enityEnable);
    }

    public void showTail(Resources resources, int resId) {
        final BitmapHolder bitmapHolder = new BitmapHolder();
        final Bitmap bitmap = BitmapUtil.decodeRawResource(resources, resId);
        if (bitmap == null || bitmap.isRecycled()) {
            Logger.catchError("TailFilterNodeController", "tail bitmap is null or is recycled");

            return;
        }

        bitmapHolder.setBitmap(bitmap);
        final int width = bitmap.getWidth();
        // For example, a 300 × 120 bitmap gives 0.2 and 0.08, so the region is built from (0,
        // 0.92, 0.2, 0.08).
        final float height = bitmap.getHeight() / 750.0f / 2.0f;
        final CropRegion cropRegion = new CropRegion(0.0f, 1.0f - height, width / 750.0f / 2.0f, height);
        final Keyframe keyframe = new Keyframe();
        keyframe.rect = cropRegion;
        keyframe.time = -1;
        keyframe.mirrored = true;
        
        tailLayer.setLogo(null, bitmapHolder, keyframe);
    }

    public void hideTail() {
        // Passing all nulls removes the tail logo.
        this.tailLayer.setLogo(null, null, null);
    }

    public void hideSpecialTail() {
        this.tailLayer.setSpecialLogo(null, null, null);
    }

    public void showSpecialTail(Resources resources, int resId) {
        final BitmapHolder bitmapHolder = new BitmapHolder();
        final Bitmap bitmap = BitmapUtil.decodeRawResource(resources, resId);

        if (bitmap == null || bitmap.isRecycled()) {
            Logger.catchError("EditScenarioManager", "special tail bitmap is null or is recycled");

            return;
        }

        bitmapHolder.setBitmap(bitmap);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final float x = width / 750.0f / 2.0f;
        final float y = height / 750.0f / 2.0f;
        // For example, a 200 × 100 bitmap gives x ≈ 0.1333 and y ≈ 0.0667, so the region is
        // (0.8667, 0.9333, 0.1333, 0.0667).
        final CropRegion cropRegion = new CropRegion(1.0f - x, 1.0f - y, x, y);
        final Keyframe keyframe = new Keyframe();
        keyframe.rect = cropRegion;
        keyframe.time = -1;
        keyframe.mirrored = true;

        tailLayer.setSpecialLogo(null, bitmapHolder, keyframe);
    }
}
