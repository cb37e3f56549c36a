/*
 * Installs a process-wide uncaught-exception handler and writes single-line crash reports into a
 * configured directory. install stores the directory and callback in static fields, then wraps
 * whatever default handler was already set in a CrashHandler, so crashes are only captured once
 * install has run. On a crash, writeCrashReport builds a pipe-separated record of a config value,
 * date, device, memory figures and stack trace, logs it verbosely and writes it to a timestamped
 * file.
 */
package re.vilo.framework.logging;

import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import re.vilo.framework.config.Config;
import re.vilo.framework.utils.FileUtils;

public class CrashReporter {

    /**
     * Read by CrashHandler after the report is attempted; null means no callback runs.
     */
    static CrashCallback crashCallback;

    /**
     * Set only by install; while it is null, new File(null) throws inside createCrashFile, which
     * then returns null and no report is written.
     */
    private static String crashDir;

    public static void install(String dir, CrashCallback crashCallback) {
        CrashReporter.crashDir = dir;
        CrashReporter.crashCallback = crashCallback;
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));
    }

    private static File createCrashFile() {
        try {
            File dir = new File(crashDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name has second resolution, so two crashes in the same second map to the same
            // file.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.CHINA);
            String fnm = fmt.format(new Date()) + "_crash.txt";
            return new File(dir, fnm);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    static void writeCrashReport(Throwable throwable) {
        File crashreport = createCrashFile();
        if (crashreport == null) {
            return;
        }
        // Removes a report left from a crash in the same second before writing.
        if (crashreport.exists()) {
            crashreport.delete();
        }
        // Only the date goes in the TS field; the file name carries the time of day.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        StringBuffer content = new StringBuffer();
        content.append("ACTION:CRASH");
        content.append("|V:" + Config.getSharedInstance().getDefaultCatch());
        content.append("|TS:" + fmt.format(new Date()));
        content.append("|DEV:" + Build.MODEL);
        content.append("|SDK:" + Build.VERSION.RELEASE);
        content.append("|BOARD:" + Build.BOARD);

        // Shared-dirty memory figures for the Dalvik, native and other heaps, read by
        // Debug.getMemoryInfo just above.
        content.append("|DAVIKM:" + memoryInfo.dalvikSharedDirty);
        content.append("|NATIVEM:" + memoryInfo.nativeSharedDirty);
        content.append("|OTHERM:" + memoryInfo.otherSharedDirty);

        String exceptionDetail = Log.getStackTraceString(throwable);
        content.append("|CONTENT:" + exceptionDetail);

        try {
            Logger.logVerbose(content.toString());
            // Newlines are stripped, so the whole report, stack trace included, lands on one line;
            // append is false.
            FileUtils.writeFile(crashreport, content.toString().replace("\n", ""), "utf-8", false);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

}
