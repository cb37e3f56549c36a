/*
 * Serializable set of edit settings keyed by media name: music path, id, name, type, volume and
 * mute; filter id and index; a PM2.5 value and its place; edit-state flags, edit duration, import
 * mode and topic. Nearly every member is a plain getter or setter, and getScenarioReEditInfo
 * restores a saved instance from the music info file of a media name.
 */
package caldaren.vilo.im.takevideomodule.model;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.common.util.SerializeUtil;

import java.io.Serializable;

import re.vilo.framework.utils.FileUtils;

/**
 * 1. 音乐相关
 * 2. 滤镜相关
 * 3. PM25
 */
public class ScenarioReEditInfo implements Serializable {

    /**
     * Saved files are read back with Java serialization, so changing this value, or renaming,
     * removing or retyping fields, can make earlier files fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String mMusicPath;
    private int mMusicId;
    private String mMusicName;//音乐名称
    private String mMusicType; //音乐
    private float mMusicVolume;
    private boolean isMute;
    private String mLocationInfo;
    private int mFilterID;
    private int mFilterIndex;
    private int mPM25 = -1; // -1 表示还没有获取到

    /**
     * Starts as the same fixed placeholder string that ReLocationInfo's constructor uses for unset
     * address fields.
     */
    private String mPM25Location = "+T-23==53-X7-+YuRG"; // PM25 对应的地址
    private boolean isEditOver = false;
    private boolean isReEdit;
    private int mEditDuration;
    private boolean isImport; //判断是否是import模式
    private String mTopic;

    public int getFilterIndex() {
        return mFilterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        mFilterIndex = filterIndex;
    }

    public int getFilterID() {
        return mFilterID;
    }

    public void setFilterID(int mFilterID) {
        this.mFilterID = mFilterID;
    }

    public int getPM25() {
        return mPM25;
    }

    public void setPM25(int pM25) {
        mPM25 = pM25;
    }

    public String getPM25Location() {
        return mPM25Location;
    }

    public void setPM25Location(String PM25Location) {
        mPM25Location = PM25Location;
    }

    public float getMusicVolume() {
        return mMusicVolume;
    }

    public void setMusicVolumn(float music_volumn) {
        this.mMusicVolume = music_volumn;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        this.isMute = mute;
    }

    public int getMusicId() {
        return mMusicId;
    }

    public void setMusicId(int i) {
        this.mMusicId = i;
    }

    public void setMusicPath(String music_path) {
        this.mMusicPath = music_path;
    }

    public String getMusicPath() {
        return this.mMusicPath;
    }

    public String getLocationInfo() {
        return mLocationInfo;
    }

    public void setLocationInfo(String locationinfo) {
        this.mLocationInfo = locationinfo;
    }

    public String getMusicName() {
        return mMusicName;
    }

    public void setMusicName(String musicName) {
        this.mMusicName = musicName;
    }

    public String getMusicType() {
        return mMusicType;
    }

    public void setMusicType(String musicType) {
        this.mMusicType = musicType;
    }

    public boolean isEditOver() {
        return isEditOver;
    }

    public void setEditOver(boolean mIsEditOver) {
        isEditOver = mIsEditOver;
    }

    public boolean isReEdit() {
        return isReEdit;
    }

    public void setIsReEdit(boolean mIsReEdit) {
        isReEdit = mIsReEdit;
    }

    public int getEditDuration() {
        return mEditDuration;
    }

    public void setEditDuration(int mEditDuration) {
        this.mEditDuration = mEditDuration;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean isImport) {
        this.isImport = isImport;
    }

    public String getTopic() {
        return mTopic;
    }

    public void setTopic(String mTopic) {
        this.mTopic = mTopic;
    }

    /**
     * Returns null when the file for mediaName is absent. Otherwise the file content is
     * deserialized and cast, so content of another type throws ClassCastException.
     */
    public static ScenarioReEditInfo getScenarioReEditInfo(String mediaName){
        ScenarioReEditInfo scenarioReEditInfo = null;
        // The path is computed twice from mediaName, once for the existence check and once for the
        // read.
        if (FileUtils.exists(MediaFileSystem.getMusicInfoDir(mediaName))) {
            scenarioReEditInfo = (ScenarioReEditInfo) SerializeUtil.deserialize(FileUtils.readFile(MediaFileSystem.getMusicInfoDir(mediaName)));
        }else{
            scenarioReEditInfo = null;
        }
        return scenarioReEditInfo;
    }

}
