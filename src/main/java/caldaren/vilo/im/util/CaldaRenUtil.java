/*
 * Static helpers used across the app. isValid sets the shared notion of a usable value, and most
 * other helpers here rely on it. The class resolves image URIs, formats dates and durations,
 * throttles clicks through five independent ClickGate instances, and controls the soft keyboard.
 * It also builds device identity and description strings, reads app meta-data, copies and reads
 * assets, and parses media durations and version codes. getDeviceId persists its result in
 * Preferences, so later calls return the same id.
 */
package caldaren.vilo.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.storage.AppConfig;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ta.utdid2.device.UTDevice;
import com.vallaria.common.io.randomaccess.BufferedRandomAccessReader;
import com.vallaria.common.io.randomaccess.SeekableReader;
import com.vallaria.common.media.parser.MediaInfoParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.CpuUtils;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.DeviceInfo;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.MemoryUtils;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.StringUtils;

public class CaldaRenUtil {
    /**
     * Matches one character in the CJK range U+4E00 to U+9FA5. countChineseChars compiles this
     * pattern again on every call.
     */
    private static String chinesePattern = "[\\u4e00-\\u9fa5]";

    // 通用的校验方法
    public static boolean isValid(Object data) {
        // Null is invalid. Numbers are invalid only when equal to -1, strings when empty or equal
        // to the fixed marker string, and AbstractCollection instances when empty. Every other
        // object counts as valid.
        if (data == null) {
            return false;
        } else if (data instanceof Long) {
            // The Long is narrowed to int before the comparison, so only its low 32 bits decide
            // the result.
            return ((Long)data).intValue() != -1;
        } else if (data instanceof Integer) {
            return ((Integer)data).intValue() != -1;
        } else if (data instanceof Float) {
            // 0xFFFFFFFF is the int -1, so floats within 0.00001 of -1.0 are invalid. The Double
            // branch does the same with the long -1.
            return Math.abs(((Float)data) - 0xFFFFFFFF) > 0.00001f;
        } else if (data instanceof Double) {
            return Math.abs(((Double)data) - 0xFFFFFFFFFFFFFFFFL) > 0.00001;
        } else {
            if (data instanceof String) {
                String string = (String) data;
                // The comparison ignores case. getDeviceId uses this same string as its preference
                // default, so a missing stored value fails this check.
                return !StringUtils.isEmpty(string) && !string.equalsIgnoreCase("+T-23==53-X7-+YuRG");
            } else if (data instanceof AbstractCollection<?>) {
                // Only AbstractCollection subclasses are size-checked. Maps, arrays and any other
                // type fall through to true.
                return ((AbstractCollection<?>)data).size() != 0;
            }
            return true;
        }
    }

    public static String resolveUri(String speicalUri) {
        // Null, empty or marker input is returned unchanged.
        if (!CaldaRenUtil.isValid(speicalUri)) {
            return speicalUri;
        }
        // The rules are tried in order. Anything with a scheme stays as it is, and absolute paths
        // get the file scheme. Paths starting with "assets_resources" get the assets scheme, and
        // everything else is joined to the FaceSession cache key.
        if (speicalUri.contains("://")) {
            return  speicalUri;
        } else if (speicalUri.startsWith("/storage") || speicalUri.startsWith(DeviceInfo.getExternalStoragePath())  || speicalUri.startsWith("/")) {
            return ImageDownloader.Scheme.FILE.wrap(speicalUri);
        } else if (speicalUri.startsWith("assets_resources")) {
            return ImageDownloader.Scheme.ASSETS.wrap(speicalUri);
        } else {
            // For example, with the cache key "/cache/face" the relative "smile.png" becomes
            // "/cache/face/smile.png". Without a valid key the input is returned untouched.
            String prefix = FaceSession.getInstance().getCacheKey();
            if (isValid(prefix)) {
                return prefix + "/" + speicalUri;
            }
        }
        return speicalUri;
    }

    public static String formatFileTimestamp(long timestamp) {
        // Takes milliseconds. "kk" gives hours 1 to 24, and the default locale and time zone
        // apply. A new formatter is built on each call because SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss").format(new java.sql.Date(timestamp));
    }
    
    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("yyyy MM dd").format(new java.sql.Date(timestamp));
    }

    public static String formatShortDate(long timestamp) {
        return new SimpleDateFormat("yy/MM/dd").format(new java.sql.Date(timestamp));
    }

    /**
     * Each interval has its own ClickGate, so a call accepted by one gate does not block the
     * others. All the wrappers share the class lock.
     */
    public static synchronized boolean isClickAllowed1s() {
        return clickGate1s.allow();
    }

    public static synchronized boolean isClickAllowed2s() {
        return clickGate2s.allow();
    }

    /**
     * Each gate keeps its last accepted time for the life of the process.
     */
    private static ClickGate clickGate1s = new ClickGate(1000);
    private static ClickGate clickGate2s = new ClickGate(2000);
    private static ClickGate clickGate600ms = new ClickGate(600);
    private static ClickGate clickGate300ms = new ClickGate(300);
    private static ClickGate clickGate100ms = new ClickGate(100);

    public static synchronized boolean isClickAllowed600ms() {
        return clickGate600ms.allow();
    }

    public static synchronized boolean isClickAllowed300ms() {
        return clickGate300ms.allow();
    }

    public static synchronized boolean isClickAllowed() {
        return clickGate100ms.allow();
    }

    /**
     * 基于750宽，根据屏幕宽度得到相应的宽度
     */
    public static float scaleByScreenWidth(float s) {
        // Sizes are given against a 750-unit design width. For example, on a 1080-pixel-wide
        // screen 100 becomes 144.
        return s * DensityUtils.getScreenWidth() / 750.0f;
    }

    // 隐藏软键盘
    public static void hideSoftKeyboard(Context context) {
        // The context must be an Activity because it is cast to one. Nothing happens when no view
        // has focus.
        if (context != null && ((Activity) (context)).getCurrentFocus() != null)
            ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 由view隐藏键盘
     */
    public static void hideSoftKeyboardFromView(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is attempted only while the input method is active.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 显示软键盘
    public static void showSoftKeyboard(EditText editText, Context context) {
        InputMethodManager m = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput runs first, then showSoftInput with SHOW_FORCED targets the given
        // EditText.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        m.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static String formatDuration(long timeInMilsecond) {
        // Splits the time into whole hours, minutes and seconds and drops the leftover
        // milliseconds. For example, 3,725,000 gives "01:02:05". 65,000 gives "01:05" because the
        // hour part is left out when it is zero.
        long hours = timeInMilsecond / (60 * 60 * 1000);
        long leftMilSecond = timeInMilsecond - hours* (60 * 60 * 1000);
        long minutes = leftMilSecond / (60 * 1000);
        long leftSecond = leftMilSecond - minutes * (60 * 1000);
        long seconds = leftSecond / (1000);
        String hoursStr = hours < 10 ? "0" + hours : ""+hours;
        String minutesStr = minutes < 10 ? "0" + minutes : ""+minutes;
        String seconds_Str = seconds < 10 ? "0" + seconds : ""+seconds;
        if (hours > 0) {
            return hoursStr + ":" + minutesStr + ":" + seconds_Str;
        } else {
            return minutesStr + ":" + seconds_Str;
        }
    }
    public static String formatHourMinute(long timestamp) {
        // Unlike the formatters above, these take seconds and multiply them by 1000. "hh" is the
        // 12-hour clock, so it is meant to be shown together with formatAmPm.
        return new SimpleDateFormat("hh:mm").format(new java.sql.Date(timestamp * 1000));
    }

    public static String formatHour(long timestamp) {
        return new SimpleDateFormat("hh").format(new java.sql.Date(timestamp * 1000));
    }

    public static String formatMinute(long timestamp) {
        return new SimpleDateFormat("mm").format(new java.sql.Date(timestamp * 1000));
    }

    public static String formatAmPm(long timestamp) {
        // The English locale fixes the AM/PM markers and the month and weekday names, whatever the
        // device language.
        return new SimpleDateFormat("a", Locale.ENGLISH).format(new java.sql.Date(timestamp * 1000));
    }

    public static String formatDayOfMonth(long timestamp) {
        return new SimpleDateFormat("d", Locale.ENGLISH).format(new java.sql.Date(timestamp * 1000));
    }

    public static String formatMonthName(long timestamp) {
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(new java.sql.Date(timestamp * 1000));
    }

    public static String formatWeekdayFull(long timestamp) {
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new java.sql.Date(timestamp * 1000));
    }

    public static String formatWeekdayShort(long timestamp) {
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(new java.sql.Date(timestamp * 1000));
    }

    public static void setLtrLayoutDirection(View view) {
        // setLayoutDirection exists only from API 17, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    public static String truncate(String original, int number) {
        // original must not be null. A negative number throws from substring.
        if (original.length() > number) {
            // Any string longer than number is cut to number characters.
            return original.substring(0, number);
        }

        return  original;
    }

    public static int countChineseChars(String text) {
        Pattern pattern = Pattern.compile(chinesePattern);
        Matcher matcher = pattern.matcher(text);
        int count = 0;
        while (matcher.find()) {
            // The pattern has no groups, so groupCount is 0 and the inner loop adds exactly one
            // per match. For example, "ab中文c" counts 2.
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }

        return count;
    }

    public static int getScreenHeight() {
        return DensityUtils.getScreenHeight();
    }

    /**
     * Returns the stored id when one exists. Otherwise it tries the UTDevice id, then a random
     * UUID, and stores whichever is chosen so every later call returns the same value.
     */
    public static synchronized String getDeviceId() {
        //防并发处理
        String deviceId = Preferences.getString("device_id", "+T-23==53-X7-+YuRG");
        if (CaldaRenUtil.isValid(deviceId)) {
            return deviceId;
        }
        try {
            String utdid = UTDevice.getUtdid(BaseApplication.getAppContext());
            if (utdid != null) {
                // Replaces '+' with '-' and '/' with '_' before the id is stored.
                utdid = utdid.replaceAll("\\+", "-").replaceAll("/", "_");
                Preferences.putString("device_id", utdid);
                return utdid;
            }
        } catch (Exception e) {
            Logger.catchException("CaldaRenUtil", e);
        }

        // Reached when the UTDevice id is null or its lookup threw.
        String uuid = UUID.randomUUID().toString();
        Preferences.putString("device_id", uuid);
        return uuid;
    }

    public static String buildDeviceInfo() {
        // The fields are positional and separated by pipes. Any exception while gathering them
        // throws away the partial result, and an empty string is returned.
        StringBuilder res = new StringBuilder("");
        try {
            res.append(AppConfig.clientName);
            res.append("|android." + AppConfig.versionName);
            res.append("|" + StringUtils.encode(Build.PRODUCT));
            res.append("|" + Build.MODEL);
            res.append("|" + Build.VERSION.SDK);
            res.append("|" + Build.VERSION.RELEASE);
            res.append("|" + CpuUtils.getTotalCpu());
            res.append("|" + CpuUtils.getTotalCpu());
            res.append("|" + CpuUtils.getCpuName());
            res.append("|" + MemoryUtils.getTotalMemory());
            // Used memory is total memory minus free memory.
            res.append("|" + (MemoryUtils.getTotalMemory() - MemoryUtils.getFreeMemory()));
            res.append("|" + DeviceInfo.getImei());
            res.append("|" + DeviceInfo.getImsi());
            res.append("|dontget-alex");
            res.append("|" + "0");
            res.append("|" + DensityUtils.getScreenWidth());
            res.append("|" + DensityUtils.getScreenHeight());
            res.append("|" + "");
            res.append("|");
            res.append("|" + NetworkUtils.getNetworkGeneration());
        } catch (Exception e) {
            Logger.catchException("CaldaRenUtil", e);
            return "";
        }
        return res.toString();
    }

    public static String getMetaData(String name) {
        try {
            Context context = BaseApplication.getAppContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes get return null, so toString throws and the catch turns that
            // into an empty result.
            return appInfo.metaData.get(name).toString();
        } catch (Exception e) {
        }
        return "";
    }

    public static String getUmengChannel() {
        // Falls back to "default_channel" when the key is absent or the lookup fails.
        String channel = "default_channel";
        try {
            Context context = BaseApplication.getAppContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get("UMENG_CHANNEL");
            if (value != null)
                channel = value.toString();
        } catch (Exception e) {
            Logger.catchException("CaldaRenUtil", e);
        }
        return channel;
    }

    public static boolean isSoundEnabled() {
        AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        boolean normalMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // True when the ringer is in normal mode or the music stream volume is above zero. Silent
        // or vibrate mode therefore still counts as enabled when media volume is up.
        return normalMode || vol > 0;
    }
    
    /**
     * 安全地从 assets 拷贝文件到指定路径
     * @param assetPath assets 中的文件路径
     * @param destPath 目标文件路径
     * @return 是否拷贝成功
     */
    public static boolean copyAssetToFile(String assetPath, String destPath) {
        try {
            // Any failure, including a missing asset, is logged and reported as false instead of
            // being thrown.
            AssetManager am = BaseApplication.getAppContext().getAssets();
            InputStream in = am.open(assetPath);
            FileUtils.writeStream(in, destPath);
            return true;
        } catch (Exception e) {
            Logger.catchException("CaldaRenUtil", e);
            return false;
        }
    }
    
    /**
     * 从 assets 拷贝文件到指定路径
     * @param assetPath assets 中的文件路径
     * @param destPath 目标文件路径
     * @throws IOException 如果拷贝过程中发生 IO 异常
     */
    public static boolean copyAssetOrFail(String assetPath, String destPath) throws IOException {
        AssetManager am = BaseApplication.getAppContext().getAssets();
        // A missing asset throws straight from open, before any write is attempted.
        InputStream in = am.open(assetPath);
        if (!FileUtils.writeStream(in, destPath)) {
            throw new IOException("can not copy " + assetPath);
        }
        // Returns true once the copy completes; callers learn of failure only through IOException.
        return true;
    }

    public static float getMediaDurationMs(String audioPath) {
        // Stays 0 when the path is invalid, the file is absent, parsing fails or an exception is
        // caught.
        float duration = 0.0f;
        if (isValid(audioPath) && FileUtils.exists(audioPath)) {
            SeekableReader reader = null;
            try {
                reader = new BufferedRandomAccessReader(audioPath);
                MediaInfoParser decoder = new MediaInfoParser(reader);
                if (decoder.parse()) {
                    // getDuration() is in seconds, so it is multiplied by 1000; 0 is returned when
                    // the file is missing or parsing fails.
                    return decoder.getDuration() * 1000;
                }
            } catch (Exception e) {
                Logger.catchException("CaldaRenUtil", e);
            } finally {
                // Runs after the early return on success as well, so the reader is closed on every
                // path.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Logger.catchException("CaldaRenUtil", e);
                    }
                }
            }
        }
        return duration;
    }

    public static int parseVersionCode(String version) {
        try {
            // Each part after the first is zero-padded to three digits and joined on. For example,
            // "2.5.13" gives 2005013, "2.5" gives 2005000 and "7" gives 7. Four or more parts, a
            // non-numeric part, or a joined value beyond int range such as "3000.0.0" all give 0.
            String strs[] = version.split("\\.");
            if (strs.length == 1) {
                return Integer.parseInt(version);
            } else if (strs.length == 2) {
                String minor = String.format("%03d", Integer.parseInt(strs[1].trim()));
                String va = String.format("%s%s%s", strs[0].trim(), minor.trim(), "000".trim());
                return Integer.parseInt(va);
            } else if (strs.length == 3) {
                String minor = String.format("%03d", Integer.parseInt(strs[1].trim()));
                String micro = String.format("%03d", Integer.parseInt(strs[2].trim()));
                String va = String.format("%s%s%s", strs[0].trim(), minor, micro);
                return Integer.parseInt(va);
            }
        } catch (Exception e) {
            Logger.catchError("CaldaRenUtil", e.getMessage());
        }

        return 0;
    }

    public static String readAssetText(String assetPath, Context context) {
        StringBuilder json = new StringBuilder();
        InputStream jsonStream = null;
        try {
            // A null stream yields an empty string. Each line read is stored with a trailing
            // newline, so a non-empty result ends in "\n".
            jsonStream = ReImageLoader.openStream(assetPath, context);
            if (jsonStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream), 8192);
                String line;
                while ((line = reader.readLine()) != null) {
                    String newLine = line + "\n";
                    json.append(newLine);
                }
            }
        } catch (IOException e) {
            // On an IO error the lines read so far are still returned.
            Logger.catchError("getJsonStrFromFile",
                    "getJsonStrFromFile error==" + e.getMessage());
        } finally {
            if (jsonStream != null) {
                try {
                    // Errors while closing are ignored.
                    jsonStream.close();
                } catch (IOException e) {
                }
            }
        }

        return json.toString();
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        // For example, 212 gives 100.
        return (fahrenheit - 32) / 1.8;
    }
}
