/*
 * Location arrives from LocationManager on the main looper; each fix is stored at once, then a
 * worker thread reverse-geocodes it and fetches the weather, because Geocoder and the network call
 * may block. Getters return the latest values, which start as empty strings, null and -1 until the
 * first fix and successful lookups. Place searches bypass LocationManager and only refresh the
 * history list.
 */
package zenlabex.vilo.im.logic.thirdparty.googlemap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import caldaren.vilo.im.core.config.SharedPrefs;
import caldaren.vilo.im.core.data.location.GeoPoint;
import caldaren.vilo.im.core.data.location.LocationCallback;
import caldaren.vilo.im.core.data.location.LocationObserver;
import caldaren.vilo.im.core.data.location.LocationSource;
import caldaren.vilo.im.data.location.manager.LocationSearchCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.network.ParentPBObject;

/**
 * The map wrapper that the app hands to LocationHelper through AppConfig.mapper: the position from
 * the device's location provider, the place names from Geocoder, the weather from the weather
 * server (parsed by GetWeatherDataObject). Each value is also kept under the last_* key that
 * LocationHelper falls back to.
 */
public class GoogleMapWrapper implements LocationSource, LocationListener {
    private static final String TAG = "GoogleMapWrapper";
    /**
     * Formatted with the latitude and longitude, in that order.
     */
    static final String WEATHER_URL = "http://weather.mediaapp.example/data/2.5/weather?lat=%s&lon=%s&units=imperial";

    private final Context context;
    private final Geocoder geocoder;
    private GeoPoint location;
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNoDistrict = "";
    private int weather = -1;
    private String temperature = "";
    private String speed = "";
    private ArrayList<String> history = new ArrayList<>();

    public GoogleMapWrapper(Context context) {
        // Holding the application context keeps the wrapper from pinning an activity.
        this.context = context.getApplicationContext();
        // Locale.ENGLISH makes Geocoder return place names in English whatever the device
        // language.
        this.geocoder = new Geocoder(this.context, Locale.ENGLISH);
    }

    /**
     * Called once LocationHelper takes this source at start: from then on the network provider's
     * fixes come in.
     */
    @Override
    public void setObserver(LocationObserver observer) {
        // The observer is not stored; this starts network-provider updates at most every 60000 ms
        // and 100 m.
        requestLocation(LocationManager.NETWORK_PROVIDER, "", 60000, 100, null);
    }

    /**
     * Listens to the named provider; with a search callback the first argument is a place searched
     * by name, whose matches become the history.
     */
    @Override
    public void requestLocation(final String provider, String optionName, int minTime, int minDistance, LocationCallback callback) {
        if (callback instanceof LocationSearchCallback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Here the provider argument is the search text; the matches replace history,
                    // and no location updates are registered.
                    history = names(lookUp(provider, 0, 0));
                }
            }, TAG).start();
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The last known fix fills the values at once, before the first update arrives.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            // Updates come on the main looper, so onLocationChanged runs on the main thread.
            manager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission yet, or no such provider: the stored values stand
            Logger.catchException(TAG, e);
        }
    }

    @Override
    public void onLocationChanged(final Location fix) {
        GeoPoint point = new GeoPoint();
        point.setLatitude(fix.getLatitude());
        point.setLongitude(fix.getLongitude());
        location = point;
        // Location speed is in metres per second; times 3.6 gives km/h, so 10 m/s is stored as
        // "36.0".
        speed = String.valueOf(fix.getSpeed() * 3.6f);
        // Coordinates go through doubleToLongBits to fit putLong without losing precision; reading
        // them back needs longBitsToDouble.
        SharedPrefs.putLong("last_lat", Double.doubleToLongBits(fix.getLatitude()));
        SharedPrefs.putLong("last_lng", Double.doubleToLongBits(fix.getLongitude()));
        SharedPrefs.putString("last_speed", speed);
        new Thread(new Runnable() {
            @Override
            public void run() {
                describe(lookUp(null, fix.getLatitude(), fix.getLongitude()));
                fetchWeather(fix.getLatitude(), fix.getLongitude());
            }
        }, TAG).start();
    }

    /**
     * A non-null name searches by name, otherwise the coordinates are reverse-geocoded; up to 5
     * results, and a null result or any exception gives an empty list.
     */
    private List<Address> lookUp(String name, double latitude, double longitude) {
        try {
            List<Address> found = name != null ? geocoder.getFromLocationName(name, 5)
                    : geocoder.getFromLocation(latitude, longitude, 5);
            return found != null ? found : new ArrayList<Address>();
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            return new ArrayList<>();
        }
    }

    /**
     * Skips null feature names and repeats while keeping first-seen order: A, B, A, null gives A,
     * B.
     */
    private static ArrayList<String> names(List<Address> addresses) {
        ArrayList<String> names = new ArrayList<>();
        for (Address address : addresses) {
            if (address.getFeatureName() != null && !names.contains(address.getFeatureName())) {
                names.add(address.getFeatureName());
            }
        }
        return names;
    }

    private void describe(List<Address> addresses) {
        // No match leaves the previous values and history in place.
        if (addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        country = text(address.getCountryName());
        province = text(address.getAdminArea());
        city = text(address.getLocality());
        district = text(address.getSubLocality());
        streetNoDistrict = text(address.getThoroughfare());
        // An empty part leaves no stray space: district "" and thoroughfare "T" give "T"; "D" and
        // "T" give "D T".
        street = (district + " " + streetNoDistrict).trim();
        history = names(addresses);
        SharedPrefs.putString("last_country", country);
        SharedPrefs.putString("last_province", province);
        SharedPrefs.putString("last_city", city);
        SharedPrefs.putString("last_district", district);
        SharedPrefs.putString("last_street", street);
        SharedPrefs.putString("last_street_no_district", streetNoDistrict);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void fetchWeather(double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal separator, whatever the device locale.
        String url = String.format(Locale.US, WEATHER_URL, latitude, longitude);
        GetWeatherDataObject data = new GetWeatherDataObject().setKey(url);
        try {
            // ParentPBObject.CACHE_TIME_TEN_MINS is passed as the cache time for this url.
            data.parse(OkHttpProvider.requestString(url, ParentPBObject.CACHE_TIME_TEN_MINS));
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            // A failed request keeps the last weather and temperature.
            return;
        }
        if (data.isParseOk()) {
            weather = toWeatherCode(data.getWeatherID());
            // Rounded to a whole number: 71.6 becomes "72".
            temperature = String.valueOf(Math.round(data.getTemp()));
            SharedPrefs.putInt("last_weather", weather);
            SharedPrefs.putString("last_temperature", temperature);
        }
    }

    /**
     * The server's condition id to the stickers' weather codes: 1 sunny, 2 cloudy, 3 overcast,
     * 4 rain, 5 snow, 6 fog.
     */
    static int toWeatherCode(int id) {
        // Order matters: above 802 is tested before the 700 and 600 bands, so 741 gives 6, 615
        // gives 5 and 300 falls through to 4.
        if (id == 800) {
            return 1;
        } else if (id == 801 || id == 802) {
            return 2;
        } else if (id > 802) {
            return 3;
        } else if (id >= 700) {
            return 6;
        } else if (id >= 600) {
            return 5;
        }
        return 4;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public GeoPoint getLocation() {
        return location;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getStreetNoDistrict() {
        return streetNoDistrict;
    }

    @Override
    public int getWeather() {
        return weather;
    }

    @Override
    public String getTemperature() {
        return temperature;
    }

    @Override
    public String getSpeed() {
        return speed;
    }

    @Override
    public ArrayList<String> getHistory() {
        return history;
    }
}
