package com.nostra13.universalimageloader.yoyo.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class MemoryCacheUtils {

  /**
   * Builds a key as imageUri_AxB, e.g. "img_200x100". Non-positive components are filled in
   * through ImageSizeUtils.defineTargetSize first, so the key carries resolved sizes.
   */
  public static String generateKey(String imageUri, ImageSize targetSize) {
    // Only a zero or negative width or height takes this path. A fully positive size goes into the
    // key unchanged, so equal positive sizes always share a key.
    if (targetSize.getWidth() <= 0 || targetSize.getHeight() <= 0) {
      // The loader's default largest size for the memory cache: the screen size.
      DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
      ImageSize maxImageSize = new ImageSize(dm.widthPixels, dm.heightPixels);
      targetSize = ImageSizeUtils.defineTargetSize(targetSize, maxImageSize);
    }
    return new StringBuilder(imageUri).append("_").append(targetSize.getWidth()).append("x").append(targetSize.getHeight()).toString();
  }
}
