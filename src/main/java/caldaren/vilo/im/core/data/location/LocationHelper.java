/*
 * Singleton front for location data: it asks the LocationSource set through ConfigHolder.setConfig
 * and, when there is no source or the answer fails CaldaRenUtil.isValid, falls back to the last
 * values kept in SharedPrefs. It only reads those keys; nothing here writes them. Until setSource
 * runs, requests are dropped, getLastLocation answers from the stored coordinates and getHistory
 * is empty.
 */
package caldaren.vilo.im.core.data.location;

import caldaren.vilo.im.core.config.SharedPrefs;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;

public class LocationHelper implements LocationObserver {

    /**
     * Null until setSource; each method checks it before use.
     */
    private LocationSource source;
    private boolean started = false;

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * once, under the JVM's class-initialization locking.
     */
    public static final LocationHelper getInstance() {
        return LocationHelperHolder.INSTANCE;
    }

    /**
     * mapper must not be null, since the helper registers itself as its observer right away; a
     * later call replaces the source, and nothing here unregisters the helper from the old one.
     */
    public void setSource(LocationSource mapper) {
        this.source = mapper;
        source.setObserver(this);
    }

    /**
     * Without a source the request is dropped and callback is never handed on.
     */
    public void requestLocation(String provider, String optionName, int minTime, int minDistance, LocationCallback callback) {
        if (source == null) {
            return;
        }

        source.requestLocation(provider, optionName, minTime, minDistance, callback);
    }

    // falls back to the last stored coordinates when the source has none
    public GeoPoint getLastLocation() {
        // Example: with no source, ret stays null, so the result is built from last_lat and
        // last_lng.
        GeoPoint ret = null;
        if (source != null) {
            ret = source.getLocation();
        }
        // Zero values count as missing and are replaced by the stored values; negative
        // coordinates are kept.
        if (ret == null || ret.getLatitude() == 0 || ret.getLongitude() == 0) {
            ret = new GeoPoint();
            // The stored coordinates replace both values even when only one of them was
            // zero.
            ret.setLatitude(SharedPrefs.getDouble("last_lat"));
            ret.setLongitude(SharedPrefs.getDouble("last_lng"));
        }
        return ret;
    }

    /**
     * Same pattern as the other string getters: the source's answer, else the stored
     * "last_country" value, with "" as the default passed for a missing key.
     */
    public String getCountry() {
        String ret = "";
        if (source != null) {
            ret = source.getCountry();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getString("last_country", "");
        }
        return ret;
    }

    public String getProvince() {
        String ret = "";
        if (source != null) {
            ret = source.getProvince();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getString("last_province", "");
        }
        return ret;
    }

    public String getCity() {
        String ret = "";
        if (source != null) {
            ret = source.getCity();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getString("last_city", "");
        }
        return ret;
    }

    public String getDistrict() {
        String ret = "";
        if (source != null) {
            ret = source.getDistrict();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getString("last_district", "");
        }
        return ret;
    }

    public String getStreet() {
        String ret = "";
        if (source != null) {
            ret = source.getStreet();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getString("last_street", "");
        }
        return ret;
    }

    public String getStreetNoDistrict() {
        String ret = "";
        if (source != null) {
            ret = source.getStreetNoDistrict();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getString("last_street_no_district", "");
        }
        return ret;
    }

    /**
     * The int overload of isValid decides here; a rejected value is replaced by "last_weather",
     * with 0 as the default.
     */
    public int getWeather() {
        int ret = 0;
        if (source != null) {
            ret = source.getWeather();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getInt("last_weather", 0);
        }
        return ret;
    }

    public String getTemperature() {
        String ret = "";
        if (source != null) {
            ret = source.getTemperature();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            // Unlike the other string getters, the stored default here is "0" rather than empty.
            ret = SharedPrefs.getString("last_temperature", "0");
        }
        return ret;
    }

    public String getSpeed() {
        String ret = "";
        if (source != null) {
            ret = source.getSpeed();
        }
        if (!CaldaRenUtil.isValid(ret)) {
            ret = SharedPrefs.getString("last_speed", "");
        }
        return ret;
    }

    /**
     * Returns the source's list as given; without a source a new empty list is made on each call,
     * so changing it affects nothing else.
     */
    public ArrayList<String> getHistory() {
        if (source != null) {
            return source.getHistory();
        }
        return new ArrayList<>();
    }
}
