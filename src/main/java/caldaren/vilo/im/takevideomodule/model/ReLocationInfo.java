/*
 * Serializable location and environment record for a video: coordinates, address parts, points of
 * interest, time, battery, weather, temperature and speed. The constructor marks coordinates, time
 * and four address fields as unset. updateFromLocationInfo merges another instance field by field,
 * taking only values that CaldaRenUtil.isValid accepts. Static helpers convert to and from the
 * protocol LocationInfo, which carries only coordinates, province, city and street. Several
 * getters substitute defaults on read, and getCity and getCountry also write NO_LOCATION back into
 * the field, so reading can change state.
 */
package caldaren.vilo.im.takevideomodule.model;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.vallaria.protocol.LocationInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频的位置信息结构
 */
public class ReLocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stands for an absent place name: getCity and getCountry store it on read, and
     * isLocationValid treats a city equal to it as invalid.
     */
    public static final String NO_LOCATION = "No Location";
    private double mLng; // 经度
    private double mLat; // 纬度
    private String mProvince = ""; // 省份
    private String mCountry = "";
    private String mCity = ""; // 城市
    private String mStreet; // 街道
    private String mDistrict; //district
    private ArrayList<String> mPoiArray = new ArrayList<>();
    private int mTime; //视频拍摄时间 (seconds since 1970)
    private float mBatteryPercentage = 100; // 电量百分比
    private int mWeather; // 天气
    private String mTemperature = ""; // 温度
    private String mSpeed = ""; // 速度35km/h

    /**
     * -1 and the fixed string act as placeholders for "not set"; updateFromLocationInfo relies on
     * CaldaRenUtil.isValid to skip such values from the source.
     */
    public ReLocationInfo() {
        setLng(-1);
        setLat(-1);
        setProvince("+T-23==53-X7-+YuRG");
        setCity("+T-23==53-X7-+YuRG");
        setDistrict("+T-23==53-X7-+YuRG");
        setStreet("+T-23==53-X7-+YuRG");
        setTime(-1);
    }

    /**
     * info must be non-null; x maps to longitude and y to latitude, and district, time and the
     * other fields keep the constructor's unset values.
     */
    public static ReLocationInfo getLocationInfoFromProtocol(LocationInfo info) {
        ReLocationInfo locationInfo = new ReLocationInfo();
        locationInfo.setCity(info.getCity());
        locationInfo.setProvince(info.getProvince());
        locationInfo.setStreet(info.getStreet());
        locationInfo.setLng(info.getX());
        locationInfo.setLat(info.getY());
        return locationInfo;
    }

    /**
     * Reads city through getCity, so an invalid city is sent as NO_LOCATION and is also stored
     * back into info.
     */
    public static LocationInfo getProtcolFromYoyoLocationInfo(ReLocationInfo info) {
        LocationInfo localInfo = new LocationInfo();
        localInfo.setX(info.getLng());
        localInfo.setY(info.getLat());
        localInfo.setProvince(info.getProvince());
        localInfo.setCity(info.getCity());
        localInfo.setStreet(info.getStreet());

        return localInfo;
    }

    /**
     * 根据得到的 LocationInfo, 更新数据
     *
     * @param locationInfo 新旧信息
     */
    public void updateFromLocationInfo(ReLocationInfo locationInfo) {
        // 如果新的值是有效的，我们才更新
        if (CaldaRenUtil.isValid(locationInfo.getLng())) {
            setLng(locationInfo.getLng());
        }

        if (CaldaRenUtil.isValid(locationInfo.getLat())) {
            setLat(locationInfo.getLat());
        }

        if (CaldaRenUtil.isValid((Object) locationInfo.getProvince())) {
            setProvince(locationInfo.getProvince());
        }

        // Reads mCity directly rather than through getCity so the source is not changed, and
        // excludes NO_LOCATION so that a placeholder city never overwrites a real one.
        if (CaldaRenUtil.isValid((Object) locationInfo.mCity) && !NO_LOCATION.equals(locationInfo.mCity)) {
            setCity(locationInfo.mCity);
        }

        if (CaldaRenUtil.isValid((Object) locationInfo.getDistrict())) {
            setDistrict(locationInfo.getDistrict());
        }

        if (CaldaRenUtil.isValid((Object) locationInfo.getStreet())) {
            setStreet(locationInfo.getStreet());
        }

        // Time is merged last; country, the POI list, battery, weather, temperature and speed are
        // never taken from the source.
        if (CaldaRenUtil.isValid(locationInfo.getTime())) {
            setTime(locationInfo.getTime());
        }
    }

    public double getLng() {
        return mLng;
    }

    public synchronized void setLng(double lng) {
        this.mLng = lng;
    }

    public double getLat() {
        return mLat;
    }

    public synchronized void setLat(double lat) {
        this.mLat = lat;
    }

    public String getProvince() {
        return mProvince;
    }

    public synchronized void setProvince(String province) {
        this.mProvince = province;
    }

    /**
     * Replaces an invalid country with NO_LOCATION in the field itself, so later reads see the
     * substitute.
     */
    public String getCountry() {
        if (!CaldaRenUtil.isValid((Object) mCountry))
            mCountry = NO_LOCATION;
        return mCountry;
    }

    public synchronized void setCountry(String country) {
        this.mCountry = country;
    }

    /**
     * Same write-back as getCountry; after one call with an invalid city, toString and
     * isLocationValid see NO_LOCATION.
     */
    public String getCity() {
        if (!CaldaRenUtil.isValid((Object) mCity))
            mCity = NO_LOCATION;
        return mCity;
    }

    public synchronized void setCity(String city) {
        this.mCity = city;
    }

    public String getStreet() {
        return mStreet;
    }

    public synchronized void setStreet(String street) {
        this.mStreet = street;
    }

    public int getTime() {
        return mTime;
    }

    public synchronized void setTime(int time) {
        this.mTime = time;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public synchronized void setPoiArray(ArrayList<String> mPoiArray) {
        this.mPoiArray = mPoiArray;
    }

    /**
     * Returns the live list, so changes made by callers affect this object; a null passed to
     * setPoiArray becomes a new empty list on the first read.
     */
    public ArrayList<String> getPoiArray() {
        if (mPoiArray == null) mPoiArray = new ArrayList<>();
        return mPoiArray;
    }
    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public void setBatteryPercentage(float percentage) {
        this.mBatteryPercentage = percentage;
    }

    public void setWeather(int weather) {
        this.mWeather = weather;
    }

    public void setTemperature(String temperature) {
        this.mTemperature = temperature;
    }

    public void setSpeed(String speed) {
        this.mSpeed = speed;
    }

    /**
     * Speed and temperature fall back to an empty string, and weather to 0, when isValid rejects
     * the stored value.
     */
    public String getSpeed() {
        if (CaldaRenUtil.isValid((Object) mSpeed)) {
            return mSpeed;
        } else {
            return "";
        }
    }

    public float getBatteryPercentage() {
        return mBatteryPercentage;
    }

    public int getWeather() {
        if (CaldaRenUtil.isValid(mWeather)) {
            return mWeather;
        } else {
            return 0;
        }
    }

    public String getTemperature() {
        if (CaldaRenUtil.isValid((Object) mTemperature)) {
            return mTemperature;
        } else {
            return "";
        }
    }

    /**
     * @return true location is valid, false otherwise
     */
    public boolean isLocationValid() {
        // Reads the fields directly, so getCity's substitution is not applied; equals runs only
        // after both validity checks pass, and a city already set to NO_LOCATION fails.
        return CaldaRenUtil.isValid((Object) mCity) && CaldaRenUtil.isValid((Object) mStreet) && !mCity.equals(NO_LOCATION);
    }

    public boolean isWeatherValid() {
        return CaldaRenUtil.isValid(mWeather);
    }

    @Override
    public String toString() {
        // Omits country and the points-of-interest list.
        return "ReLocationInfo{" +
                "mLng=" + mLng +
                ", mLat=" + mLat +
                ", mProvince='" + mProvince + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mDistrict='" + mDistrict + '\'' +
                ", mStreet='" + mStreet + '\'' +
                ", mTime=" + mTime +
                ", mBatteryPercentage=" + mBatteryPercentage +
                ", mWeather='" + mWeather + '\'' +
                ", mTemperature='" + mTemperature + '\'' +
                ", mSpeed='" + mSpeed + '\'' +
                '}';
    }

}
