/*
 * Draft record for the draft table: DraftDao stores only the media name and res, and reads the row
 * id back into it through setId from BaseBean.
 */
package caldaren.vilo.im.takevideomodule.draft.model;

import re.vilo.framework.data.bean.BaseBean;

/**
 * <pre>
 *     desc   : 草稿箱的 model
 * </pre>
 */
public class DraftItem extends BaseBean {

    /** 视频文件完整名字 */
    private String mediaName;

    /**
     * Stored in the table's reserve column.
     */
    private String res;
    /**
     * 视频封面图的url
     */
    @Deprecated private String coverPath = "mCoverPath no set";

    /**
     * 本地视频文件输出路径fullpath
     */
    @Deprecated private String videoFilePath = "mVideoFilePath no set ";

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(final String mediaName) {
        this.mediaName = mediaName;
    }

    public String getRes() {
        return res;
    }

    public void setRes(final String res) {
        this.res = res;
    }

    @Override
    public String toString() {
        // Includes the two deprecated path fields, which keep their fixed default text because
        // nothing here assigns them.
        return "DraftItem{" +
                "mMediaName='" + mediaName + '\'' +
                ", mRes='" + res + '\'' +
                ", mCoverPath='" + coverPath + '\'' +
                ", mVideoFilePath='" + videoFilePath + '\'' +
                '}';
    }
}
