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
            if (null != CrashReporter.crashCallback) {
                CrashReporter.crashCallback.onCrash(e);
            }
            if (this.defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }

            return;
        }
        if (null != CrashReporter.crashCallback) {
            CrashReporter.crashCallback.onCrash(e);
        }
        if (this.defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
