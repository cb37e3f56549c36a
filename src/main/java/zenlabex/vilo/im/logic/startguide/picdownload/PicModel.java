/*
 * Serializable bean for one start-guide picture, holding id, timing and version values, two urls,
 * counts and durations, plus path and downloadStatus fields. Other classes use it only through its
 * getters and setters. StartTimeComparator sorts models by start_time, IdDescComparator sorts them
 * by id, and CompletedDispatcher hands one to every listener.
 */
package zenlabex.vilo.im.logic.startguide.picdownload;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.io.Serializable;

public class PicModel implements Serializable {
    /**
     * The serial version is fixed, so serialized instances stay readable while the field layout
     * stays compatible. Changing the number makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 4321321321L;

    /**
     * IdDescComparator sorts models by this id, highest first.
     */
    private long id;
    private long start_time;
    private long expire;
    private long version;

    private String url;
    private String resource_url;

    private String app_version;
    private String app_version_in;

    /**
     * mGroup and mTietieId are transient, so they are not serialized and hold null and 0 after
     * deserialization until set again.
     */
    private transient TietieGroup mGroup;
    private transient int mTietieId;
    private int skip_count;
    private int animation_duration;
    private int duration;

    /**
     * path and downloadStatus are not transient, so a deserialized model keeps the values last set
     * for them.
     */
    private String path;
    private int downloadStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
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

    public int getSkip_count() {
        return skip_count;
    }

    public void setSkip_count(int skip_count) {
        this.skip_count = skip_count;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public int getAnimation_duration() {
        return animation_duration;
    }

    public void setAnimation_duration(int animation_duration) {
        this.animation_duration = animation_duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TietieGroup getmGroup() {
        return mGroup;
    }

    public void setmGroup(TietieGroup mGroup) {
        this.mGroup = mGroup;
    }

    public int getmTietieId() {
        return mTietieId;
    }

    public void setmTietieId(int mTietieId) {
        this.mTietieId = mTietieId;
    }

    public String getApp_version_in() {
        return app_version_in;
    }

    public void setApp_version_in(String app_version_in) {
        this.app_version_in = app_version_in;
    }
}
