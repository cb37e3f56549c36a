package zenlabex.vilo.im.module.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push notification's content: its type ("1" opens the video page) and the preview video,
 * group and item it points at.
 */
public class NotifyBean implements Serializable {

    /**
     * Fixed because the bean travels as a serialized Intent extra between sender and receiver.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson fills fields by these JSON keys; every value, ids included, is a String and stays null
     * when its key is missing.
     */
    @SerializedName("push_type")
    private String push_type;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("group_id")
    private String groupId;

    @SerializedName("item_id")
    private String itemId;

    public String getPush_type() {
        return push_type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getItemId() {
        return itemId;
    }
}
