/*
 * Installs LeakCanary only when debugFlag and enabled are both set. enabled starts false, so it
 * must be set first. watch forwards objects to the resulting RefWatcher and logs a warning.
 */
package zenlabex.vilo.im.base.leak;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import caldaren.vilo.im.storage.AppConfig;

import re.vilo.framework.logging.Logger;

public class LeakWatcher {
  public static boolean enabled;

  private static RefWatcher refWatcher;


  public static void install(Application app) {
    if (AppConfig.debugFlag && enabled) {
      // Returning in LeakCanary's analyzer process leaves refWatcher null, so watch stays a no-op
      // there.
      if (LeakCanary.isInAnalyzerProcess(app)) return;
      refWatcher = LeakCanary.install(app);
    }
  }

  public static void watch(Object obj) {
    if (AppConfig.debugFlag && enabled && refWatcher != null) {
      refWatcher.watch(obj);
      Logger.catchWarn("LeakCanaryUtil", "watch  " + obj);
    }
  }
}
