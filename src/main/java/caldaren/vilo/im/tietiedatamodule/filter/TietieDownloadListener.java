/*
 * Callbacks for one item's download lifecycle: start, progress, status change, failure with its
 * download status, and success. The listener adapter feeds them from download-manager events.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

/**
 * 贴贴的下载接口
 */
public interface TietieDownloadListener {
    void onStart(TieTieItem2 item);

    // 下载进度回调
    void onProgress(TieTieItem2 item, float progress);

    // 任务状态改变回调
    void onStatusChanged(TieTieItem2 item, int downStatus);

    // 任务失败回调
    void onError(TieTieItem2 item, TieException exception, int downStatus);

    void onSuccess(TieTieItem2 item);
}
