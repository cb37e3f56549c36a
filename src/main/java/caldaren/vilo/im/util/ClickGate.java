/*
 * Throttles repeated actions. allow accepts a call only when at least minIntervalMs have passed
 * since the last accepted call, and only accepted calls update the stored time.
 */
package caldaren.vilo.im.util;

public class ClickGate {
    /**
     * -1 fails isValid, so the first call is always accepted.
     */
    private long lastClickTime = -1;
    private long minIntervalMs = 1000;

    protected final String tag = "ClickValidUtil";

    public ClickGate(long minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }

    public synchronized boolean allow() {
        if (! CaldaRenUtil.isValid(lastClickTime)) {
            this.lastClickTime = System.currentTimeMillis();
            return true;
        }

        if (System.currentTimeMillis() - lastClickTime < minIntervalMs) {
            return false;
        } else {
            this.lastClickTime = System.currentTimeMillis();
            return true;
        }
    }
}
