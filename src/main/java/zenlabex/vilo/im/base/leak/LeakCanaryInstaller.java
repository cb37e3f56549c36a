package zenlabex.vilo.im.base.leak;

import caldaren.vilo.im.storage.AppConfig;

import re.vilo.framework.ui.BaseApplication;

/**
 * Installs the leak detector only when the debug flag is set and enabled has not been cleared;
 * release builds never reach it.
 */
public class LeakCanaryInstaller {
  public static boolean enabled = true;

  public static void install() {
    if (AppConfig.debugFlag && enabled) {
      com.b.a.a.a.a(BaseApplication.getInstance(), new LeakFilterConfig()).b();
    }
  }
}
