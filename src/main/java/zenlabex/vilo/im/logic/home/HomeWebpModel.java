/*
 * Serializable holder for one home image: its source URL, the hashed name of its cached copy,
 * whether a local copy was made, and its frame files with per-frame parameters.
 */
package zenlabex.vilo.im.logic.home;

import com.vallaria.jni.webp.WebPMuxParams;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWebpModel implements Serializable{
    /**
     * webp的源文件
     */
    private String url;

    /**
     * webp编码后的文件
     */
    private String encodeUrl;

    /**
     * 文件位置是否在本地
     */
    private boolean fileIsLocation;

    /**
     * webp分解成图片集合
     */
    private String[] files;

    /**
     * webp帧参数集合
     */
    private ArrayList<WebPMuxParams> params;

    /**
     * Arrays and lists are stored and returned as given, without copying.
     */
    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    /**
     * WebpDemuxTask fills this so that the entry at index i describes files[i]; loadStaticImage
     * uses one entry for one file.
     */
    public ArrayList<WebPMuxParams> getParams() {
        return params;
    }

    public void setParams(ArrayList<WebPMuxParams> params) {
        this.params = params;
    }

    public String getEncodeUrl() {
        return encodeUrl;
    }

    public void setEncodeUrl(String encodeUrl) {
        this.encodeUrl = encodeUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFileIsLocation() {
        return fileIsLocation;
    }

    public void setFileIsLocation(boolean location) {
        this.fileIsLocation = location;
    }
}
