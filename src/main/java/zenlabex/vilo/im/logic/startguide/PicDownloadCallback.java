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
    protected void a(BaseDownloadTask task) {
        if ((task.u() instanceof PicModelHolder)
                && (task.u() != null)) {
            onPicReady(((PicModelHolder) task.u()).getModel());
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable tr) {

        // With network the task is queued again with the same URL, path, tag and listener and no
        // error is reported; this can repeat without limit while it keeps failing.
        if (task.u() instanceof PicModelHolder) {
            if (NetworkUtils.isNetworkConnected()) {
                // 有网络时重新加入下载队列
                DownloadDispatcher.enqueue(task.f(), task.i(),
                        task.u(), task.m());
                if(task.u()!=null){
                    PicModel model = ((PicModelHolder) task.u()).getModel();
                    if(null!=model){
                        model.setDownloadStatus(2);
                    }
                }
            } else {
                if(task.u()!=null){
                    PicModel model = ((PicModelHolder) task.u()).getModel();
                    if(null!=model){
                        model.setDownloadStatus(2);
                    }
                }
                // Error code 4 is used for no network, the same code PicDownloader uses.
                onDownloadError(new TieException(4,
                        ZenlabexApp.getContext().getString(R.string.Network_unavailable)));
            }
        }

    }

    @Override
    protected void a(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void b(BaseDownloadTask task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void b(BaseDownloadTask task) {

    }

    @Override
    protected void c(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }
}
