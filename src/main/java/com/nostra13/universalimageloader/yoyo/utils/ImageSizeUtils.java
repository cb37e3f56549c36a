/*
 * Works out how large a decoded image should be and how much to subsample it. A target size comes
 * from a hint or a view, with non-positive sides filled from a maximum. computeImageSampleSize
 * then picks a decode sample size for that target, capped by the bitmap limit read once at class
 * load, and computeImageScale gives the factor for a later resize.
 */
package com.nostra13.universalimageloader.yoyo.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils {

  private static ImageSize maxBitmapSize;
  static {
    int[] maxTextureSize = new int[1];
    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
    // One GL texture limit is used for both sides but never below 2048, so a reported 4096 gives
    // 4096x4096 and a reported 1024 gives 2048x2048.
    int maxWidth = Math.max(maxTextureSize[0], 2048);
    int maxHeight = Math.max(maxTextureSize[0], 2048);
    maxBitmapSize = new ImageSize(maxWidth, maxHeight);
  }

  public static ImageSize defineTargetSize(ImageSize sizeHint,
      ImageSize maxImageSize) {
    int resizeWidth = sizeHint.getWidth();
    // Only non-positive sides are replaced, and only when a maximum is given; hint 0x300 with max
    // 1080x1920 yields 1080x300.
    if (resizeWidth <= 0 && maxImageSize != null) {
      resizeWidth = maxImageSize.getWidth();
    }
    int resizeHeight = sizeHint.getHeight();
    if (resizeHeight <= 0 && maxImageSize != null) {
      resizeHeight = maxImageSize.getHeight();
    }
    return new ImageSize(resizeWidth, resizeHeight);
  }

  public static ImageSize defineTargetSizeForView(ImageAware imageSpec,
      ImageSize maxImageSize) {
    int width = imageSpec.getWidth();
    int height = imageSpec.getHeight();
    return defineTargetSize(new ImageSize(width, height), maxImageSize);
  }

  public static int computeImageSampleSize(ImageSize sizeHintRaw,
      ImageSize sizeHint, ViewScaleType scaleType, boolean powerOf2Scale) {
    final int width = sizeHintRaw.getWidth();
    final int height = sizeHintRaw.getHeight();

    final int targetWidth = sizeHint.getWidth();
    final int targetHeight = sizeHint.getHeight();

    int scale = 1;
    switch (scaleType) {
      case FIT_INSIDE:
        if (powerOf2Scale) {
          final int halfWidth = width / 2;
          final int halfHeight = height / 2;
          // Doubles until both halves fit, so the result may end below the target: raw 1000x800 to
          // 200x200 has halves 500x400 and goes 1, 2, 4, where 125x100 fits.
          while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) { // ||
            scale *= 2;
          }
        } else {
          // Integer ratios: 1000x800 to 200x200 gives max(5,4)=5 here and min(5,4)=4 for CROP.
          scale = Math.max(width / targetWidth, height / targetHeight); // max
        }
        break;
      case CROP:
        if (powerOf2Scale) {
          final int halfWidth = width / 2;
          final int halfHeight = height / 2;
          // Stops once either half fits, so both sides stay at least the target: the same 1000x800
          // case stops at 2, since 400/2 is not above 200.
          while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) { // &&
            scale *= 2;
          }
        } else {
          scale = Math.min(width / targetWidth, height / targetHeight); // min
        }
        break;
      default:
        break;
    }
    // An image smaller than its target gives a ratio of 0, which is clamped to 1.
    if (scale < 1) {
      scale = 1;
    }
    scale = considerMaxTextureSize(width, height, scale, powerOf2Scale);

    return scale;
  }
  /** Adjust value by max bitmap size */
  private static int considerMaxTextureSize(int width, int height, int sampleSize, boolean powerOf2Scale) {
    final int maxWidth = maxBitmapSize.getWidth();
    final int maxHeight = maxBitmapSize.getHeight();
    // Width 10000 against a 2048 limit ends at 5 when stepping by one, or at 8 when doubling.
    while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
      if (powerOf2Scale) {
        sampleSize *= 2;
      } else {
        sampleSize++;
      }
    }
    return sampleSize;
  }
  /** Minimum sample size that keeps the image within the max bitmap size */
  public static int computeMinImageSampleSize(ImageSize sizeHintRaw) {
    final int width = sizeHintRaw.getWidth();
    final int height = sizeHintRaw.getHeight();

    final int maxWidth = maxBitmapSize.getWidth();
    final int maxHeight = maxBitmapSize.getHeight();
    // 5000x3000 against 2048x2048 gives ceil(2.44)=3 and ceil(1.46)=2, so 3.
    return Math.max((int)Math.ceil((float)width / maxWidth), (int)Math.ceil((float)height / maxHeight));
  }

  public static float computeImageScale(ImageSize sizeHintRaw,
      ImageSize sizeHint, ViewScaleType scaleType, boolean stretch) {
    final int width = sizeHintRaw.getWidth();
    final int height = sizeHintRaw.getHeight();

    final int targetWidth = sizeHint.getWidth();
    final int targetHeight = sizeHint.getHeight();

    final float widthScale = (float)width / targetWidth;
    final float heightScale = (float)height / targetHeight;

    int resizeWidth;
    int resizeHeight;
    // Fits the width for FIT_INSIDE when width is the larger ratio, or for CROP when height is;
    // otherwise fits the height.
    if (scaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale || scaleType == ViewScaleType.CROP && widthScale < heightScale) {
      resizeWidth = targetWidth;
      resizeHeight = (int)(height / widthScale);
    } else {
      resizeWidth = (int)(width / heightScale);
      resizeHeight = targetHeight;
    }
    float scale = 1;
    // Without stretch it only shrinks, and only when both sides shrink: 1000x500 into 200x200 with
    // FIT_INSIDE becomes 200x100 and returns 0.2.
    if ((!stretch && resizeWidth < width && resizeHeight < height) || (stretch && resizeWidth != width && resizeHeight != height)) {
      scale = (float)resizeWidth / width;
    }

    return scale;
  }
}
