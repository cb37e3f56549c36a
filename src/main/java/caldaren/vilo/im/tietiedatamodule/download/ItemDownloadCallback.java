package caldaren.vilo.im.tietiedatamodule.download;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

public interface ItemDownloadCallback {

    /**
     * 下载开始
     * @param item 被下载的item
     */
    public void onStart(TieTieItem2 item);

    /**
     * 进度
     * @param progress 下载进度
     */
    public void onProgress(TieTieItem2 item,float progress);

    /**
     * 埋点
     * @param down 当前的下载状态
     */
    public void onStatistics(TieTieItem2 item, int down);

    /**
     * 错误状态
     * @param error 下载失败原因
     */
    public void onError(TieTieItem2 item,TieException error,int down);

    /**
     * 下载完成
     */
    public void onComplete(TieTieItem2 item);

}
