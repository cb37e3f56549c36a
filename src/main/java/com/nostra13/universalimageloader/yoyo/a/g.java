package com.nostra13.universalimageloader.yoyo.a;

import com.nostra13.universalimageloader.yoyo.core.h;

public final class g {

  /**
   * Builds a key as imageUri_AxB, e.g. "img_200x100". Non-positive components are filled in
   * through c.a first, so the key carries resolved sizes.
   */
  public static String a(String imageUri, com.nostra13.universalimageloader.yoyo.core.assist.c targetSize) {
    if (targetSize.a() <= 0 || targetSize.b() <= 0) {
      com.nostra13.universalimageloader.yoyo.core.assist.c maxImageSize = h.a().b();
      targetSize = c.a(targetSize, maxImageSize);
    }
    return new StringBuilder(imageUri).append("_").append(targetSize.a()).append("x").append(targetSize.b()).toString();
  }
}
