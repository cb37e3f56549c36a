package com.nostra13.universalimageloader.yoyo.a;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class f {

  /**
   * c switches all output off. b gates only debug messages and starts false.
   */
  private static volatile boolean c = true;
  private static volatile boolean b;
  private static volatile boolean a;

  public static void a(boolean debugEnabled) {
    f.b = debugEnabled;
  }

  public static void b(boolean loggingEnabled) {
    f.c = loggingEnabled;
  }

  public static void a(String message, Object... args) {
    if (b) {
      a(Log.DEBUG, null, message, args);
    }
  }

  public static void b(String message, Object... args) {
    a(Log.INFO, null, message, args);
  }

  public static void c(String message, Object... args) {
    a(Log.WARN, null, message, args);
  }

  public static void a(Throwable error) {
    a(Log.ERROR, error, null);
  }

  public static void d(String message, Object... args) {
    a(Log.ERROR, null, message, args);
  }

  /**
   * Formatting happens only when args are given, so a bare message containing % prints as is. A
   * null message with ex takes ex.getMessage(), which may print as "null".
   */
  private static void a(int priority, Throwable ex, String message, Object... args) {
    if (!c) {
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
      // The stack trace is appended only when a is true. Otherwise only a trailing newline follows
      // the message.
      if (a) {
        message = String.format("%1$s\n%2$s", message, stackTrace);
      } else {
        message = String.format("%1$s\n%2$s", message, "");
      }
    }
    Log.println(priority, ImageLoader.TAG, message);
  }
}
