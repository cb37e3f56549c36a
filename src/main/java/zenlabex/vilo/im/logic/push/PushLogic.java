/*
 * Base for push backends: keeps a context and turns setEnabled(true) into setup(false).
 */
package zenlabex.vilo.im.logic.push;

import android.content.Context;

public abstract class PushLogic implements PushCallback {


  private static final String CLASS_NAME = "zenlabex.vilo.im.logic.push.a";

  Context context;

  public PushLogic(Context context) {
    this.context = context;
  }

  /**
   * Enabling starts the vendor's client in this process.
   */
  public void setEnabled(boolean enabled) {
    // A false argument does nothing; no teardown happens here.
    if (enabled) {
      setup(false);
    }
  }
}
