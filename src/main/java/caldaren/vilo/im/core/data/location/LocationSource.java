package caldaren.vilo.im.core.data.location;

import java.util.ArrayList;

/**
 * Where LocationHelper gets the place, weather and speed from; the app hands one in through
 * AppConfig.mapper.
 */
public interface LocationSource {

    void setObserver(LocationObserver observer);

    /**
     * The outcome goes to callback; provider, minTime and minDistance are passed to the source as
     * they are.
     */
    void requestLocation(String provider, String optionName, int minTime, int minDistance, LocationCallback callback);

    GeoPoint getLocation();

    String getCountry();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreet();

    String getStreetNoDistrict();

    /**
     * Weather comes as an int code, while temperature and speed come as text.
     */
    int getWeather();

    String getTemperature();

    String getSpeed();

    ArrayList<String> getHistory();
}
