/*
 * Contract through which a push backend starts its client, given a multi-process flag.
 */
package zenlabex.vilo.im.logic.push;

public interface PushCallback {

  public void setup(boolean multiProcessMode);
}
