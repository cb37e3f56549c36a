/*
 * Holds the StartGuideState that StartGuideState.getInstance returns.
 */
package zenlabex.vilo.im.logic.startguide;

class InstanceHolder {
    public static StartGuideState instance = new StartGuideState();
}
