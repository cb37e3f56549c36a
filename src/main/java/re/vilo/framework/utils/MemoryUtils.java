/*
 * Gathers memory figures from /proc/meminfo, ActivityManager, Debug and Runtime, logs them as one
 * debug block, and derives a capped memory size from the device's total RAM. getTotalMemory and
 * getFreeMemory each reopen /proc/meminfo and take the first number on a fixed line, scaled to
 * bytes. Both return 0 when the read or parse fails. getBoundedMemory always logs a full dump
 * before it computes its result.
 */
package re.vilo.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class MemoryUtils {

    /**
     * Always returns 0, since the figures go only to the log. Byte values are shifted right by 20
     * to get whole megabytes, truncating, so 1.9 MiB prints as 1m.
     */
    public static int dumpMemoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long freeMem = getFreeMemory();
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        android.os.Debug.getMemoryInfo(memoryInfo);
        int memClass = activityManager.getMemoryClass();
        StringBuffer infoBuf = new StringBuffer();
        infoBuf.append("\n|freeMemory: " + (freeMem >> 20) + "m");
        infoBuf.append("\n|memoryTotal: " + (getTotalMemory() >> 20) + "m");
        // getMemoryClass already reports megabytes, so it is appended unshifted.
        infoBuf.append("\n|memClass: " + memClass + "m");
        // The Debug.MemoryInfo dirty counters are in kilobytes, so a shift of 10 rather than 20
        // gives megabytes.
        infoBuf.append("\n|dalvikSharedDirty: " + (memoryInfo.dalvikSharedDirty >> 10) + "m");
        infoBuf.append("\n|nativeSharedDirty: " + (memoryInfo.nativeSharedDirty >> 10) + "m");
        infoBuf.append("\n|otherSharedDirty: " + (memoryInfo.otherSharedDirty >> 10) + "m");
        infoBuf.append("\n|NativeHeapSize: " + (android.os.Debug.getNativeHeapSize() >> 20) + "m");
        infoBuf.append(
                "\n|NativeHeapAllocatedSize: " + (android.os.Debug.getNativeHeapAllocatedSize() >> 20) + "m");
        infoBuf.append("\n|NativeHeapFreeSize: " + (android.os.Debug.getNativeHeapFreeSize() >> 20) + "m");
        infoBuf.append("\n|RunTimeTotalMemory: " + (Runtime.getRuntime().totalMemory() >> 20) + "m");
        infoBuf.append("\n|RunTimeFreelMemory: " + (Runtime.getRuntime().freeMemory() >> 20) + "m");
        infoBuf.append("\n|RunTimeMaxMemory: " + (Runtime.getRuntime().maxMemory() >> 20) + "m");
        Logger.catchDebug("MemoryInfoUtil", "availMem:" + (mi.availMem >> 20) + "m  lowMemory:" + mi.lowMemory
                + "  threshold: " + (mi.threshold >> 20) + "m" + infoBuf.toString());
        return 0;
    }

    /**
     * 获取 指定上限的最大内存
     *
     * @param upperLimit 上限
     */
    public static int getBoundedMemory(long upperLimit) {
        dumpMemoryInfo();
        // Takes an eighth of total RAM in bytes, caps it with upperLimit while still a long, then
        // narrows it to int. For example, 4 GiB total gives 536870912, and an upperLimit of
        // 67108864 brings that down to 67108864. A failed meminfo read gives 0.
        return (int) Math.min((getTotalMemory() / 4) / 2, upperLimit);
    }

    public static Long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        Long initial_memory = Long.valueOf(0L);
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // An empty file makes this null, so matcher throws and the catch leaves the result at
            // 0.
            String memTotalLine = localBufferedReader.readLine();// MemTotal line
            Pattern p = Pattern.compile("([0-9]+)");
            Matcher m = p.matcher(memTotalLine);
            if (m.find()) {
                // meminfo reports kilobytes, so a value of 3848120 becomes 3940474880 bytes.
                initial_memory = Long.parseLong(m.group(1)) * (long) 1024;
            }
            localBufferedReader.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return initial_memory;
    }

    public static long getFreeMemory() {
        String memInfoPath = "/proc/meminfo";
        Long initial_memory = Long.valueOf(0L);
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // The value is taken from the second line of the file by position, whatever that line
            // is labeled.
            localBufferedReader.readLine();// skip the MemTotal line
            String memFreeLine = localBufferedReader.readLine();
            Pattern p = Pattern.compile("([0-9]+)");
            Matcher m = p.matcher(memFreeLine);
            if (m.find()) {
                initial_memory = Long.parseLong(m.group(1)) * (long) 1024;
            }
            localBufferedReader.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return initial_memory;
    }
}
