package zenlabex.vilo.im.logic.startguide;

import caldaren.vilo.im.tietiedatamodule.download.DownloadDispatcher;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;
import zenlabex.vilo.im.logic.startguide.picdownload.PicModelHolder;

import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.ui.UiThread;

/**
 * 图片下载监听回调
 */
public abstract class PicDownloadCallback extends FileDownloadListener {

    public abstract void onPicReady(PicModel picModel);

    public abstract void onDownloadError(TieException error);

    /**
     * Called by the download library when a task finishes; only tasks tagged with a PicModelHolder
     * are passed on.
     */
    @Override
    protected void completed(BaseDownloadTask task) {
        if ((task.getTag() instanceof PicModelHolder)
                && (task.getTag() != null)) {
            onPicReady(((PicModelHolder) task.getTag()).getModel());
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable tr) {

        // With network the task is queued again with the same URL, path, tag and listener, up to 4
        // more times; the 5th failure in a row is reported with error code 4.
        if (task.getTag() instanceof PicModelHolder) {
            if (NetworkUtils.isNetworkAvailable()) {
                // 有网络时重新加入下载队列
                if (++((PicModelHolder) task.getTag()).retryCount < 5) {
                    // Posted: inside this callback the failed task still counts as running, and the
                    // same task started again now would be refused as a duplicate.
                    UiThread.post(() -> DownloadDispatcher.enqueue(task.getUrl(), task.getPath(),
                            task.getTag(), task.getListener()));
                } else {
                    onDownloadError(new TieException(4, tr.getMessage()));
                }
                if(task.getTag()!=null){
                    PicModel model = ((PicModelHolder) task.getTag()).getModel();
                    if(null!=model){
                        model.setDownloadStatus(2);
                    }
                }
            } else {
                if(task.getTag()!=null){
                    PicModel model = ((PicModelHolder) task.getTag()).getModel();
                    if(null!=model){
                        model.setDownloadStatus(2);
                    }
                }
                // Error code 4 is used for no network, the same code PicDownloader uses.
                onDownloadError(new TieException(4,
                        ZenlabexApp.getAppContext().getString(R.string.Network_unavailable)));
            }
        }

    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void warn(BaseDownloadTask task) {

    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }
}
