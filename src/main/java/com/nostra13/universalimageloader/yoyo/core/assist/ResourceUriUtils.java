package com.nostra13.universalimageloader.yoyo.core.assist;

import java.util.Locale;

/**
 * Checks on resource uris and paths: which streams pass through the native buffer, which are zips,
 * and where a font's mosaic variant lies.
 */
public final class ResourceUriUtils {

  private static final String ZIP_EXTENSION = ".zip";
  private static final String MOSAIC_SUFFIX = "_mosaic";

  /**
   * Whether the stream needs the native buffer's decoding. The app's encoded resources carry no
   * mark in their uri that is known here, so no uri is sent to decoding.
   */
  public static boolean needsDecoding(String uri) {
    return false;
  }

  /** The mosaic variant of a font file: the same name with "_mosaic" before the extension. */
  public static String getMosaicFontPath(String fontPath) {
    if (fontPath == null) return null;
    int dot = fontPath.lastIndexOf('.');
    // A dot at or before the last slash belongs to a directory name, so the suffix is appended.
    // E.g. "a/b.ttf" gives "a/b_mosaic.ttf" and "a.d/b" gives "a.d/b_mosaic".
    if (dot <= fontPath.lastIndexOf('/')) return fontPath + MOSAIC_SUFFIX;
    return fontPath.substring(0, dot) + MOSAIC_SUFFIX + fontPath.substring(dot);
  }

  /** Whether the uri names a zip archive, whose first entry is the resource. */
  public static boolean isZip(String uri) {
    if (uri == null) return false;
    int end = uri.length();
    // The query is cut off first and case is ignored, so "x.ZIP?v=2" counts as a zip.
    int query = uri.indexOf('?');
    if (query != -1) end = query;
    return uri.substring(0, end).toLowerCase(Locale.US).endsWith(ZIP_EXTENSION);
  }
}
