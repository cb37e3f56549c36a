package re.vilo.framework.logging;

/**
 * Records the crash, chains to the prior handler, then notifies the callback.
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
            if (this.defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        } catch (Throwable e1) {
            if (null != CrashReporter.crashCallback) {
                CrashReporter.crashCallback.onCrash(e);
            }

            return;
        }
        if (null != CrashReporter.crashCallback) {
            CrashReporter.crashCallback.onCrash(e);
        }
    }
}
