/*
 * Forwards each frame bitmap from a FrameListener to the held StickerView.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.graphics.Bitmap;

import caldaren.vilo.im.editmodule.sticker.FrameListener;

class StickerBitmapCallback implements FrameListener {
    final StickerView stickerView;

    StickerBitmapCallback(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        // A recycled bitmap can no longer be drawn, so such frames are dropped and not passed to
        // setBitmap.
        if (!bitmap.isRecycled())
            stickerView.setBitmap(bitmap, true);
    }
}
