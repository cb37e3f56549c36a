/*
 * Builds and creates the app's storage directories and reports whether enough free space remains.
 * Most folders sit under a home directory made from the external storage root, "yoyo" and the app
 * name. getHomePath forces that directory into existence on each call, and the typed getters add
 * one subfolder through getThirdDirPath. Cache folders come from getCachePath, which falls back to
 * the app's internal cache. The DCIM getters resolve the public camera directory. No path is
 * cached, so each call recomputes it; most failures are logged and returned as an empty string
 * rather than thrown.
 */
package caldaren.vilo.im.storage;

import android.os.Environment;

import java.io.File;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.DeviceInfo;
import re.vilo.framework.utils.FileUtils;

public class AppDirectoryHelper
{
    /**
     * Read from the system property once; on Android this is "/".
     */
    private static final String SEPARATOR = System.getProperty("file.separator");
    /**
     * Captured when the class initializes, so a later change to AppConfig.appName does not move
     * the home folder. getDcimAppPath, by contrast, reads AppConfig.appName on each call.
     */
    private static final String appName = AppConfig.appName;

    public static String getStorePath()
    {
        return getThirdDirPath(getHomePath(), "store");
    }

    public static String getMediaPath()
    {
        return getThirdDirPath(getHomePath(), "media");
    }

    public static String getImagesCachePath()
    {
        return getCachePath("images_cache");
    }

    public static String getHttpCachePath()
    {
        return getCachePath("http_cache");
    }


    public static String getCrashPath()
    {
        return getThirdDirPath(getHomePath(), "crash");
    }

    public static String getSharePath()
    {
        return getThirdDirPath(getHomePath(), "share");
    }

    public static String getTempPath()
    {
        return getThirdDirPath(getHomePath(), "temp");
    }

    /**
     * Only builds the path string: unlike the other getters, it creates no directory and never
     * returns an empty string.
     */
    public static String getAndroidDataPath()
    {
        return DeviceInfo.getExternalStoragePath() + SEPARATOR + "Android" + SEPARATOR + "data" + SEPARATOR
                + AppConfig.appPackage +SEPARATOR + "yoyo";
    }

    /**
     * Example: with the default appName this yields <root>/yoyo/Zenlabex, with no trailing
     * separator.
     */
    public static String getHomePath()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(getExternalRoot());
        builder.append(SEPARATOR);
        builder.append("yoyo");
        builder.append(SEPARATOR);
        builder.append(appName);

        File file = new File(builder.toString());

        // forceMkdir also creates missing parents. If it fails, the error is only logged and the
        // path is still returned, so callers can get a folder that does not exist.
        try
        {
            org.apache.commons.io.FileUtils.forceMkdir(file);
        }
        catch (Exception e)
        {
             Logger.catchErrorWithThrowable("AppDirectoryHelper", "getHomePath error", e);
        }

        return builder.toString();
    }

    public static String getExternalRoot()
    {
        return DeviceInfo.getExternalStoragePath();
    }

    /**
     * Returns DCIM/<appName>/ with a trailing separator, unlike the home-based paths. An empty
     * string means the folder could not be made or resolving the canonical path threw.
     */
    public static String getDcimAppPath() {
            try {
                StringBuilder executablePath = new StringBuilder();

                    executablePath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getCanonicalPath()).append(SEPARATOR).append(AppConfig.appName);

                executablePath.append(SEPARATOR);

                if(FileUtils.ensureDir(executablePath.toString()))
                {
                    return executablePath.toString();
                }
                else
                {
                    Logger.catchError("AppDirectoryHelper", "getSystemCameraPath error,  " + executablePath.toString());
                    return "";
                }
            } catch (Exception e) {
                Logger.catchException("AppDirectoryHelper", e);
                return "";
            }
    }

    /**
     * Same flow as getDcimAppPath, but for DCIM/Camera/.
     */
    public static String getSystemCameraPath() {
        try {
            StringBuilder executablePath = new StringBuilder();

            executablePath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getCanonicalPath()).append(SEPARATOR).append("Camera");

            executablePath.append(SEPARATOR);

            if(FileUtils.ensureDir(executablePath.toString()))
            {
                return executablePath.toString();
            }
            else
            {
                Logger.catchError("AppDirectoryHelper", "getSystemCameraPath error,  " + executablePath.toString());
                return "";
            }
        } catch (Exception e) {
            Logger.catchException("AppDirectoryHelper", e);
            return "";
        }
    }


    /**
     * Returns homePath plus the separator plus dir once ensureDir succeeds; otherwise it logs and
     * returns an empty string.
     */
    private static String getThirdDirPath(String homePath, String dir)
    {
        StringBuilder executablePath = new StringBuilder();
        executablePath.append(homePath);
        executablePath.append(SEPARATOR);
        executablePath.append(dir);

        if(FileUtils.ensureDir(executablePath.toString()))
        {
            return executablePath.toString();
        }
        else
        {
            Logger.catchError("AppDirectoryHelper", "getThirdDirPath error,  " + executablePath.toString());
            return "";
        }
    }

    /**
     * Tries DeviceInfo's cache directory first. The second attempt starts a fresh builder so the
     * failed prefix is not carried into the internal cache path.
     */
    private static String getCachePath(String dir)
    {
        StringBuilder executablePath = new StringBuilder();
        executablePath.append(DeviceInfo.getCacheDir(BaseApplication.getInstance(), true));
        executablePath.append(SEPARATOR);
        executablePath.append(dir);

        if(FileUtils.ensureDir(executablePath.toString()))
        {
            return executablePath.toString();
        }

        executablePath = new StringBuilder();
        executablePath.append(BaseApplication.getInstance().getCacheDir().getAbsolutePath());
        executablePath.append(SEPARATOR);
        executablePath.append(dir);

        if(FileUtils.ensureDir(executablePath.toString()))
        {
            return executablePath.toString();
        }
        else
        {
            Logger.catchError("AppDirectoryHelper", "getCachePath error,  " + executablePath.toString());
            return "";
        }
    }

    public static boolean hasEnoughStorage()
    {
        final long size = DeviceInfo.getAvailableStorageSize();
        // 350 * 1024 * 1024 = 367,001,600 is computed in int and stays below Integer.MAX_VALUE.
        // The check below is strictly greater, so a size equal to this threshold returns false.
        final long minSize = 350 * 1024 * 1024;
        Logger.catchVerbose("AppDirectoryHelper", "size :" + size +"  minSize: " + minSize);

        return size > minSize;
    }
}
