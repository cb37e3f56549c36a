package com.nostra13.universalimageloader.yoyo.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class ErrorLog {

  private static volatile boolean writeLogs = true;
  private static volatile boolean writeDebugLogs;

  /**
   * A null message is passed, so ex.getMessage() starts the log line and the stack trace follows
   * it.
   */
  public static void e(Throwable error) {
    log(Log.ERROR, error, null);
  }

  /**
   * Logs only while writeLogs is true and always appends the stack trace of ex. Args are formatted
   * only when present, so a message without args is printed verbatim even if it holds %.
   */
  private static void log(int priority, Throwable ex, String message, Object... args) {
    if (!writeLogs) return;
    if (args.length > 0) {
      message = String.format(message, args);
    }
    if (ex != null) {
      if (message == null) {
        message = ex.getMessage();
      }
      // A newline joins the message and the stack trace. A null message prints as "null".
      message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(ex));
    }
    Log.println(priority, ImageLoader.TAG, message);
  }

}
