// Stand-in for Xiaomi MiPush's Logger (push service, not served). The push client's log lines go to
// the logger set here.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;
    static boolean fileLog = true;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    /**
     * Only a flag here; MiPush stops its log file.
     */
    public static void disablePushFileLog(Context context) {
        fileLog = false;
    }

    static void log(String content) {
        if (logger != null) logger.log(content);
    }
}
