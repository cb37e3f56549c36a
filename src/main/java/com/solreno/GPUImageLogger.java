package com.solreno;

import re.vilo.framework.logging.Logger2;

/**
 * Log output of the GPU image library.
 */
public class GPUImageLogger {
    private static final String TAG = "GPUImage";

    public static void debug(String msg) {
        Logger2.catchDebug(TAG, msg);
    }

    public static void error(String msg) {
        Logger2.catchError(TAG, msg);
    }

    /**
     * Same output as error.
     */
    public static void logError(String msg) {
        Logger2.catchError(TAG, msg);
    }

    public static void logWarning(String msg) {
        Logger2.catchWarn(TAG, msg);
    }

    /**
     * Only logs. Execution continues when the condition fails.
     */
    public static void checkCondition(boolean condition, String msg) {
        if (!condition) {
            Logger2.catchError(TAG, msg);
        }
    }
}
