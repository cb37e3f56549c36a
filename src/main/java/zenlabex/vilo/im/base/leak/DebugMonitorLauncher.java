/*
 * When AppConfig.debugFlag is set, launch passes the application instance to com.a.a.a.a;
 * otherwise nothing happens.
 */
package zenlabex.vilo.im.base.leak;

import caldaren.vilo.im.storage.AppConfig;

import re.vilo.framework.ui.BaseApplication;

public class DebugMonitorLauncher {
  public static void launch() {
    if (AppConfig.debugFlag) {
      com.a.a.a.a(BaseApplication.getInstance());
    }
  }
}
