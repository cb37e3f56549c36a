/*
 * Runnable that clears the DensityUtils cache for whichever activity NavigationManager reports as
 * current when it runs; MuglifeShareView.resetShare posts it with a short delay.
 */
package zenlabex.vilo.im.module.share;

import zenlabex.vilo.im.android.NavigationManager;

import re.vilo.framework.utils.DensityUtils;

class ClearCacheRunnable implements Runnable {
  final MuglifeShareView view;

  ClearCacheRunnable(MuglifeShareView muglifeShareView) {
    view = muglifeShareView;
  }


  @Override
  public void run() {
    DensityUtils.clearCache(NavigationManager.getCurrentActivity());
  }

}
