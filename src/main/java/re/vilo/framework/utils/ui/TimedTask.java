/*
 * Callback for UiThread.postCounted: onTick() is called each interval, and onFinish() once the
 * count reaches zero.
 */
package re.vilo.framework.utils.ui;

public abstract interface TimedTask {
    public abstract void onTick();

    public abstract void onFinish();
}
