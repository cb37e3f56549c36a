/*
 * Defines the single hook the crash handler calls with an uncaught throwable.
 */
package re.vilo.framework.logging;

public interface CrashCallback {

    void onCrash(Throwable e);
}
