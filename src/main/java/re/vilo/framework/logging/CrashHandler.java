package re.vilo.framework.logging;

/**
 * Records the crash, notifies the callback, then chains to the prior handler.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler defaultHandler;

    CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            CrashReporter.writeCrashReport(e);
        } catch (Throwable e1) {
            // A report that cannot be written still goes on to the callback and the prior handler.
        }
        if (null != CrashReporter.crashCallback) {
            CrashReporter.crashCallback.onCrash(e);
        }
        if (this.defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
