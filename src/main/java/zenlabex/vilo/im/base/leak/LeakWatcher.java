package zenlabex.vilo.im.base.leak;

import android.app.Application;
import android.content.Context;

import caldaren.vilo.im.storage.AppConfig;

import re.vilo.framework.logging.Logger2;

/**
 * Holds one reference watcher for the process; watch() is a no-op until install() has stored it.
 */
public class LeakWatcher {
  public static boolean enabled;

  private static com.c.a.b refWatcher;


  /**
   * Returns early when the check on the context is true, leaving refWatcher null so later watch()
   * calls do nothing.
   */
  public static void install(Application app) {
    if (AppConfig.debugFlag && enabled) {
      if (com.c.a.a.a((Context) app)) return;
      refWatcher = com.c.a.a.a(app);
    }
  }

  public static void watch(Object obj) {
    if (AppConfig.debugFlag && enabled && refWatcher != null) {
      refWatcher.a(obj);
      Logger2.catchWarn("LeakCanaryUtil", "watch  " + obj);
    }
  }
}
