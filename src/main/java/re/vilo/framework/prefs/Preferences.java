package re.vilo.framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import re.vilo.framework.ui.BaseApplication;

/**
 * The basic shared-preference.<br/>
 *
 */
public class Preferences {

    protected final String tag = "BaseSharedPreferences";

    protected SharedPreferences prefs;

    protected SharedPreferences.Editor editor;

    //define an instance of shared-preference
    private static Preferences instance;

    /**
     * Holds SharedPreferences change listeners.
     */
    private ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>();


    /**
     * Shorthand for getInstance(), used by every static accessor.
     */
    public static Preferences get() {
        return getInstance();
    }

    /**
     * to get a shared-preference instance
     */
    public synchronized static Preferences getInstance() {
        // Synchronized, so only one shared instance is created even when first called from several
        // threads at once.
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public Preferences() {
        // getPrefsName() is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set and must not read them.
        prefs = BaseApplication.getInstance().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        // One editor is shared by all writes of this instance.
        editor = prefs.edit();
    }

    /**
     * you can override this method to keep same with the latest shared-preference file.<br/>
     */
    protected String getPrefsName() {
        return "setting";
    }

    /**
     * The file name of the shared instance, for code that opens the same file itself.
     */
    public static String getPrefsName(Context context) {
        return get().getPrefsName();
    }

    /***************************
     * The interface to operate String shared-preference
     **************************/
    public static void putString(String key, String value) {
        get().storeString(key, value);
    }

    private void storeString(String key, String value) {
        editor.putString(key, value);
        // commit() writes to disk synchronously, so every put blocks the calling thread until the
        // value is stored.
        editor.commit();
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return get().readString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return get().readString(key, defaultValue);
    }

    private String readString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /********************
     * The interface to operate Integer shared-preference
     ************************************/
    public static void putInt(String key, int value) {
        get().storeInt(key, value);
    }

    private void storeInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return get().readInt(key, defaultValue);
    }

    private int readInt(String key, int defaultValue) {
        // As with all SharedPreferences getters, reading a key stored under another type throws
        // ClassCastException.
        return prefs.getInt(key, defaultValue);
    }

    /***************************
     * The interface to operate Long shared-preference
     **************************/
    public static void putLong(String key, long value) {
        get().storeLong(key, value);
    }

    private void storeLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * defaultValue is unboxed for readLong, so it must not be null.
     */
    public static Long getLong(String key, Long defaultValue) {
        return get().readLong(key, defaultValue);
    }

    private long readLong(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /***************************
     * The interface to operate Boolean shared-preference
     **************************/
    public static void putBoolean(String key, boolean value) {
        get().storeBoolean(key, value);
    }

    private void storeBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBoolean(String key) {
        // A missing key reads as false.
        return get().readBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get().readBoolean(key, defaultValue);
    }

    private boolean readBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /***************************
     * The interface to operate Float shared-preference
     *****************************/
    public static float getFloat(String key) {
        // A missing key reads as -1.
        return get().readFloat(key, -1f);
    }

    private float readFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /***************************
     * The interface to read Double shared-preference, kept as the bits of a long
     *****************************/
    public static double getDouble(String key) {
        // A missing key reads as 0.
        return Double.longBitsToDouble(get().readLong(key, 0L));
    }
}
