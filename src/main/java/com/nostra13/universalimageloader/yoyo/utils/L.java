package com.nostra13.universalimageloader.yoyo.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Logs through android.util.Log with ImageLoader.TAG as the tag. Output at every level is dropped
 * while writeLogs is false.
 */
public final class L {

  /**
   * writeLogs switches all output off. writeDebugLogs gates only debug messages and starts false.
   */
  private static volatile boolean writeLogs = true;
  private static volatile boolean writeDebugLogs;
  /**
   * Starts false, so an exception logs its message and a blank line but no trace.
   */
  private static volatile boolean writeStackTraces;

  /**
   * Takes effect on the next call to d. The field is volatile, so other threads see the change.
   */
  public static void writeDebugLogs(boolean debugEnabled) {
    L.writeDebugLogs = debugEnabled;
  }

  /**
   * Affects every level, including errors.
   */
  public static void writeLogs(boolean loggingEnabled) {
    L.writeLogs = loggingEnabled;
  }

  /**
   * Debug messages are dropped before formatting, so args are not formatted while debug logs are
   * off.
   */
  public static void d(String message, Object... args) {
    if (writeDebugLogs) {
      log(Log.DEBUG, null, message, args);
    }
  }

  public static void i(String message, Object... args) {
    log(Log.INFO, null, message, args);
  }

  public static void w(String message, Object... args) {
    log(Log.WARN, null, message, args);
  }

  public static void e(Throwable error) {
    log(Log.ERROR, error, null);
  }

  public static void e(String message, Object... args) {
    log(Log.ERROR, null, message, args);
  }

  /**
   * Formatting happens only when args are given, so a bare message containing % prints as is. A
   * null message with ex takes ex.getMessage(), which may print as "null".
   */
  private static void log(int priority, Throwable ex, String message, Object... args) {
    if (!writeLogs) {
      return;
    }
    if (args.length > 0) {
      message = String.format(message, args);
    }
    if (ex != null) {
      if (message == null) {
        message = ex.getMessage();
      }
      String stackTrace = Log.getStackTraceString(ex);
      // The stack trace is appended only when writeStackTraces is true. Otherwise only a trailing
      // newline follows the message.
      if (writeStackTraces) {
        message = String.format("%1$s\n%2$s", message, stackTrace);
      } else {
        message = String.format("%1$s\n%2$s", message, "");
      }
    }
    Log.println(priority, ImageLoader.TAG, message);
  }
}
