/*
 * Single callback reporting whether a group download batch fully succeeded.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

/**
 * 组下载完成或者失败的回调函数
 */
public interface GroupDownloadCallback {
    void onDownloadFinished(boolean success);
}
