/*
 * A Universal Image Loader displayer that trims each loaded bitmap from its top-left corner down
 * to the nearest multiple of 16 in each dimension before handing it to the view. Bitmaps that are
 * already aligned pass through unchanged.
 */
package caldaren.vilo.im.gpuimagemodule.imageprocess;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import re.vilo.framework.utils.BitmapUtil;

/**
 * Crops the bitmap so that its width and height are multiples of 16.
 */

public final class AlignedBitmapLoadListener implements BitmapDisplayer {

  /** {@inheritDoc} */
  @Override
  public void display(Bitmap loadedImage, ImageAware imageAware,
                      final LoadedFrom loadedFrom) {
    // A null bitmap leaves the view untouched.
    if (loadedImage == null) {
      return;
    }

    int width = loadedImage.getWidth();
    int height = loadedImage.getHeight();

    if (width % 16 != 0) {
      // Drops the remainder, so 1080 x 1921 becomes 1072 x 1920.
      width = width - (width % 16);
    }
    if (height % 16 != 0) {
      height = height - (height % 16);
    }

    if (width != loadedImage.getWidth() || height != loadedImage.getHeight()) {
      Bitmap bitmap = BitmapUtil.cropRegion(loadedImage, 0, 0, width, height);
      imageAware.setImageBitmap(bitmap);
    } else {
      imageAware.setImageBitmap(loadedImage);
    }
  }

}
