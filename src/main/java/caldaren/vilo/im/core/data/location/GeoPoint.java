/*
 * Holds one latitude and longitude pair as doubles, both 0.0 until set; LocationHelper treats 0.0
 * in either one as missing and falls back to stored values.
 */
package caldaren.vilo.im.core.data.location;

/**
 * 地图坐标
 */
public class GeoPoint {

    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
