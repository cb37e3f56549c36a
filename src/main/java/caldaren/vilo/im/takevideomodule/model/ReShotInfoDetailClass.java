/*
 * Serializable copy of a protocol ShotInfoDetail. copy pulls duration, shot time, power, three
 * more ints and five location fields into this object, and getShotInfoDetail builds a fresh
 * ShotInfoDetail from them. The int fields named for weather, temperature and speed carry the
 * protocol's exposure, ISO and focus values. Both directions use the same pairing, so a round trip
 * keeps those values.
 */
package caldaren.vilo.im.takevideomodule.model;

import com.vallaria.protocol.LocationInfo;
import com.vallaria.protocol.ShotInfoDetail;

import java.io.Serializable;

public class ReShotInfoDetailClass implements Serializable {

    private static final long serialVersionUID = 1L;
    protected final String TAG = ReShotInfoDetailClass.class.getSimpleName();

    private int _duration = 0;
    private int _shot_time = 0;
    private int _power = 0;
    private int _weather = 0;
    private int _temperature = 0;
    private int _speed = 0;
    private ReLocationInfo reLocationInfo = new ReLocationInfo();

    /**
     * Returns false only for a null argument. getLocation must be non-null, and its values
     * overwrite the existing reLocationInfo rather than replacing it.
     */
    public boolean copy(ShotInfoDetail shotInfoDetail) {

        if (null == shotInfoDetail) {
            return false;
        }

        this._duration = shotInfoDetail.getDuration();
        this._shot_time = shotInfoDetail.getShotTime();
        this._power = shotInfoDetail.getPower();
        this._weather = shotInfoDetail.getExposure();
        this._temperature = shotInfoDetail.getIso();
        this._speed = shotInfoDetail.getFocus();
        reLocationInfo.setLng(shotInfoDetail.getLocation().getX());
        reLocationInfo.setLat(shotInfoDetail.getLocation().getY());
        reLocationInfo.setProvince(shotInfoDetail.getLocation().getProvince());
        reLocationInfo.setCity(shotInfoDetail.getLocation().getCity());
        reLocationInfo.setStreet(shotInfoDetail.getLocation().getStreet());

        return true;
    }

    public ShotInfoDetail getShotInfoDetail() {

        ShotInfoDetail shotInfoDetail = new ShotInfoDetail();

        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setX(reLocationInfo.getLng());
        locationInfo.setY(reLocationInfo.getLat());
        locationInfo.setProvince(reLocationInfo.getProvince());
        // getCity turns an invalid city into NO_LOCATION, both in the result and in
        // reLocationInfo.
        locationInfo.setCity(reLocationInfo.getCity());
        locationInfo.setStreet(reLocationInfo.getStreet());

        shotInfoDetail.setDuration(this._duration);
        shotInfoDetail.setShotTime(this._shot_time);
        shotInfoDetail.setPower(this._power);
        shotInfoDetail.setExposure(this._weather);
        shotInfoDetail.setIso(this._temperature);
        shotInfoDetail.setFocus(this._speed);
        shotInfoDetail.setLocation(locationInfo);

        return shotInfoDetail;
    }
}
