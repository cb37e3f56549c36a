/*
 * Serializable description of one splash ad, filled by Gson from a JSON object and also saved
 * inside the cached start page config.
 */
package zenlabex.vilo.im.module.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;


public class AdModel implements Serializable {

    /**
     * A fixed value keeps serialized cache files readable as long as the class changes only in
     * compatible ways.
     */
    private static final long serialVersionUID = 65537L;

    private String id;

    private String url;

    private String app_version;

    private String app_version_in;

    private String img_url;

    private String version;

    /**
     * native is a Java keyword, so the annotation maps the JSON key native to this field.
     */
    @SerializedName("native")
    private String nativeX;

    private int forced_update;

    private String resource_url;

    private long expire;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_version_in() {
        return app_version_in;
    }

    public void setApp_version_in(String app_version_in) {
        this.app_version_in = app_version_in;
    }

    public String getNativeX() {
        return nativeX;
    }

    public void setNativeX(String nativeX) {
        this.nativeX = nativeX;
    }

    /**
     * Returns the value parsed from the JSON key img_url. The presenter downloads this URL and
     * builds the cached file name from its hash.
     */
    public String getResource_url() {
        return img_url;
    }

    public void setResource_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Only exactly 1 means forced, so 0, any other number and a missing key (default 0) do not.
     */
    public boolean isForceUpdate() {
        return forced_update == 1;
    }

    public void setForceUpdate(int forced_update) {
        this.forced_update = forced_update;
    }

    /**
     * Seconds since the epoch, checked by the presenter's isAdValid, where 0 means the ad never
     * expires.
     */
    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
