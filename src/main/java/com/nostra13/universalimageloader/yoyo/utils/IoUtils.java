/*
 * Copies a stream through a fixed buffer while reporting progress to a CopyListener that may
 * cancel the copy, and closes streams while ignoring errors.
 */
package com.nostra13.universalimageloader.yoyo.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

  public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener, int bufferSize) throws IOException {
    int current = 0;
    // available() is only an estimate; when it reports nothing, 512000 bytes is taken as the
    // total.
    int total = is.available();
    if (total <= 0) {
      total = 512000;// default image size (approx)
    }
    final byte[] bytes = new byte[bufferSize];
    int count;
    // Checked before the first read so the listener can cancel at 0 bytes.
    if (shouldStopLoading(listener, current, total)) return false;
    while((count = is.read(bytes, 0, bufferSize)) != -1) {
      os.write(bytes, 0, count);
      current += count;
      // A cancelled copy returns false without flushing; neither stream is closed here.
      if (shouldStopLoading(listener, current, total)) return false;
    }
    os.flush();
    return true;
  }

  // Aborts when the listener declines and less than 75% has been copied
  private static boolean shouldStopLoading(CopyListener listener, int current, int total) {
    return listener != null && !listener.onBytesCopied(current, total) && current * 100 / total < 75;
  }

  public static void closeSilently(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception e) {
        // Do nothing
      }
    }
  }
}
