package com.solreno;

import re.vilo.framework.logging.Logger;

/**
 * Log output of the GPU image library.
 */
public class GPUImageLogger {
    private static final String TAG = "GPUImage";

    public static void debug(String msg) {
        Logger.catchDebug(TAG, msg);
    }

    public static void error(String msg) {
        Logger.catchError(TAG, msg);
    }

    public static void logError(String msg) {
        Logger.catchError(TAG, msg);
    }

    public static void logWarning(String msg) {
        Logger.catchWarn(TAG, msg);
    }

    /**
     * A false condition is only logged. Nothing is thrown, so the caller carries on after a failed
     * check.
     */
    public static void checkCondition(boolean condition, String msg) {
        if (!condition) {
            Logger.catchError(TAG, msg);
        }
    }
}
