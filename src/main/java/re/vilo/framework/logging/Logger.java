/*
 * Static front end that sends tagged messages to one shared FileLogger and to an optional
 * LogPrinter. Each catch method prefixes the tag with Catch_ for the file logger and skips the
 * file when the tag is null, but still forwards to the printer with the original tag. The caller's
 * method and line are prepended when debugEnabled is set, and always for the two error variants.
 * The file logger is created at class load with a timestamped name and the default level 7, so
 * file output needs setLogLevel(8).
 */
package re.vilo.framework.logging;

import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class Logger {

    /**
     * When true, the debug, warn, info and verbose variants also get the caller prefix.
     */
    private static boolean debugEnabled;

    /**
     * Created once when the class loads; the file name is formatNow plus .log.
     */
    private static FileLogger fileLogger = FileLogger.getLogger(formatNow() + ".log");

    private static LogPrinter printer;

    public static void setPrinter(LogPrinter printer) {
        Logger.printer = printer;
    }

    private static String formatWithCaller(StackTraceElement[] elements, String message) {
        return new StringBuffer().append("[").append(elements[1].getMethodName()).append(":").append(elements[1].getLineNumber()).append("]").append(message).toString();
    }

    /**
     * Builds a short summary through StackTraceFormatter from a Throwable created here, without
     * thread or source details.
     */
    public static String currentCallerStack() {
        return StackTraceFormatter.create().includeThread(false).depth(3).offset(0).includeSource(false).format(new Throwable());
    }

    public static String formatThrowableStack(Throwable throwable) {
        return StackTraceFormatter.create().includeThread(false).depth(3).offset(0).format(throwable);
    }

    public static String currentStackTrace() {
        return Log.getStackTraceString(new Throwable());
    }

    public static void setFileLogging(boolean enable) {
        if (enable) {
            fileLogger.enable();
        } else {
            fileLogger.disable();
        }
    }

    public static void setLogDir(String dir) {
        fileLogger.setLogDir(dir);
    }

    public static void setLogLevel(int level) {
        fileLogger.setLevel(level);
    }

    public static void catchDebug(String tag, String msg) {
        if (Logger.debugEnabled) {
            msg = formatWithCaller(new Throwable().getStackTrace(), msg);
        }
        if (null != fileLogger && null != tag) {
            fileLogger.debug("Catch_" + tag, msg);
        }

        if (null != printer) {
            printer.printDebug(tag, msg);
        }

    }

    public static void catchWarn(String tag, String msg) {
        if (Logger.debugEnabled) {
            msg = formatWithCaller(new Throwable().getStackTrace(), msg);
        }
        if (null != fileLogger && null != tag) {
            fileLogger.warn("Catch_" + tag, msg);
        }

        if (null != printer) {
            printer.printInfo(tag, msg);
        }

    }

    /**
     * The printer receives two spaces as the message alongside the throwable.
     */
    public static void catchException(String tag, Throwable msg) {

        if (null != fileLogger && null != tag) {
            fileLogger.exception("Catch_" + tag, msg);
        }

        if (null != printer) {
            printer.printErrorWithThrowable(tag, "  ", msg);
        }
    }

    public static void catchError(String tag, String msg) {
        // Unlike the debug, warn, info and verbose variants, the caller prefix is added whether or
        // not debugEnabled is set.
        msg=formatWithCaller(new Throwable().getStackTrace(), msg);
        if (null != fileLogger && null != tag) {
            fileLogger.error("Catch_" + tag, msg);
        }

        if (null != printer) {
            printer.printError(tag, msg);
        }

    }

    public static void catchErrorWithThrowable(String tag, String msg, Throwable throwable) {
        msg=formatWithCaller(new Throwable().getStackTrace(), msg);
        if (null != fileLogger && null != tag) {
            fileLogger.errorWithThrowable("Catch_" + tag, msg, throwable);
        }

        if (null != printer) {
            printer.printErrorWithThrowable(tag, msg, throwable);
        }

    }

    public static void catchInfo(String tag, String msg) {
        if (Logger.debugEnabled) {
            msg = formatWithCaller(new Throwable().getStackTrace(), msg);
        }
        if (null != fileLogger && null != tag) {
            fileLogger.info("Catch_" + tag, msg);
        }

        if (null != printer) {
            printer.printWarn(tag, msg);
        }

    }

    public static void catchVerbose(String tag, String msg) {
        if (Logger.debugEnabled) {
            msg = formatWithCaller(new Throwable().getStackTrace(), msg);
        }
        if (null != fileLogger && null != tag) {
            fileLogger.verbose("Catch_" + tag, msg);
        }

        if (null != printer) {
            printer.printVerbose(tag, msg);
        }

    }

    public static void logVerbose(String message) {
        catchVerbose("Catch", message);
    }

    public static void logDebug(String message) {
        catchDebug("Catch", message);
    }

    public static void logWarn(String message) {
        catchError("Catch", message);
    }

    /**
     * kk is the 1 to 24 hour field, so midnight reads 24 rather than 00; underscores keep the
     * result usable in a file name.
     */
    private static String formatNow() {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss");
        java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
        return dateformat1.format(date);
    }

    /**
     * Maps codes 2 to 8 to fixed values, for example 5 to 24 and 7 to 0; any other code matches no
     * case and returns 0.
     */
    public static int lookupCodeLimit(int visibilityCode) {
        int ret = 0;
        switch (visibilityCode) {
            case 2:
                ret=31;
                break;
            case 3:
                ret = 30;
                break;
            case 4:
                ret = 28;
                break;
            case 5:
                ret = 24;
                break;
            case 6:
                ret = 16;
                break;
            case 7:
                ret = 0;
                break;
            case 8:
                ret = 31;
                break;

        }

        return ret;

    }

}
