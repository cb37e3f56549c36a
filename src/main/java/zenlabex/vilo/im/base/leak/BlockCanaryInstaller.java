package zenlabex.vilo.im.base.leak;

import com.github.moduth.blockcanary.BlockCanary;

import caldaren.vilo.im.storage.AppConfig;

import re.vilo.framework.ui.BaseApplication;

/**
 * Installs BlockCanary, the block monitor, only when the debug flag is set and enabled has not
 * been cleared; release builds never reach it.
 */
public class BlockCanaryInstaller {
  /**
   * This has to be cleared before install() runs. Clearing it afterwards does not stop a monitor
   * that has already started.
   */
  public static boolean enabled = true;

  public static void install() {
    if (AppConfig.debugFlag && enabled) {
      // Each call builds a new config and starts the monitor.
      BlockCanary.install(BaseApplication.getInstance(), new BlockCanaryConfig()).start();
    }
  }
}
