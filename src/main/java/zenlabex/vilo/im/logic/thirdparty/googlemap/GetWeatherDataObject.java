/*
 * Parses a weather JSON reply into a condition id, a condition label and a temperature, and
 * records the outcome as an error code on the ParentPBObject base. The getters return null or zero
 * until parse has succeeded.
 */
package zenlabex.vilo.im.logic.thirdparty.googlemap;

import org.json.JSONArray;
import org.json.JSONObject;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.ParentPBObject;
import re.vilo.framework.utils.StringUtils;

public class GetWeatherDataObject extends ParentPBObject {
    protected final String TAG = "GetWeatherDataObject";
    /**
     * Starts empty, so getKey returns "" rather than null unless setKey is given null.
     */
    private String mKey = "";
    private String mWeather;
    private int mID;
    private double mTemp;

    public GetWeatherDataObject setKey(String key) {
        mKey = key;
        return this;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    public String getWeather() {
        return mWeather;
    }

    public int getWeatherID() {
        return mID;
    }

    public double getTemp() {
        return mTemp;
    }

    /**
     * Only the first element of "weather" is read, and an empty array throws there. Example:
     * {"weather":[{"id":800,"main":"Clear"}],"main":{"temp":293.1}} gives id 800, label "Clear",
     * temp 293.1 and code 50000.
     */
    @Override
    public void parse(String json) {
        Logger.catchDebug(TAG, "准备解析天气:" + json);
        try {
            if (!StringUtils.isEmpty(json)) {
                JSONObject tmpObj = new JSONObject(json);
                JSONArray tmpJsonArray = tmpObj.getJSONArray("weather");
                if (tmpJsonArray != null) {
                    JSONObject tmpObj2 = tmpJsonArray.getJSONObject(0);
                    mID = tmpObj2.getInt("id");
                    mWeather = tmpObj2.getString("main");
                }

                // This "main" is a top-level object, separate from the "main" string inside the
                // weather element.
                JSONObject tmpObj3 = tmpObj.getJSONObject("main");
                mTemp = tmpObj3.getDouble("temp");
                // Reached only after all three fields are read. A missing key throws first and
                // ends in -800, though mID and mWeather may already hold values.
                setErrorCode(50000);
            } else {
                setErrorCode(-800);
            }
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            setErrorCode(-800);
        }
    }

    @Override
    public String toString() {
        return "GetWeatherDataObject{" +
                "TAG='" + TAG + '\'' +
                ", mKey='" + mKey + '\'' +
                ", mWeather='" + mWeather + '\'' +
                ", mID=" + mID +
                ", mTemp=" + mTemp +
                '}';
    }
}
