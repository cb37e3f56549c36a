package re.vilo.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;

import re.vilo.framework.ui.BaseApplication;

/**
 * Storage paths and sizes and the phone's ids.
 */
public class DeviceInfo {

    /**
     * Root of the shared external storage, e.g. /storage/emulated/0.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Free bytes on the external storage, or on internal storage when none is mounted.
     */
    public static long getAvailableStorageSize() {
        // Internal data storage is used when external storage is not mounted.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(root.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it can't read. File.getUsableSpace
            // is the fallback.
            return root.getUsableSpace();
        }
    }

    /**
     * The app's cache directory, on external storage if preferred and mounted; "" if there is none.
     */
    public static String getCacheDir(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null even when storage is mounted; the internal cache
            // is then used.
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * The device id, or "" without the permission to read it.
     */
    public static String getImei() {
        try {
            String id = telephony().getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The subscriber id, or "" without the permission to read it.
     */
    public static String getImsi() {
        try {
            String id = telephony().getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony() {
        // The application context is used, so no activity is held by the service lookup.
        return (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
