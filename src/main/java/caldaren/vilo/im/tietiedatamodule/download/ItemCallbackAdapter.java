/*
 * Adapts task-level events to an ItemDownloadCallback that works with items: each method unwraps
 * DownloadTaskInfo.item, and statistics and error also pass downStatus. register puts the adapter
 * into TieDownloadManager.listeners so that the Notify runnables call it on the main thread. A
 * null callback makes every event a no-op.
 */
package caldaren.vilo.im.tietiedatamodule.download;

public class ItemCallbackAdapter extends TieDownloadListener {
    private ItemDownloadCallback callback;

    public ItemCallbackAdapter(ItemDownloadCallback callback) {
        this.callback = callback;
    }

    public void register(){
        // addListener ignores duplicates, so calling register twice still gives one call per
        // event.
        TieDownloadManager.addListener(this);
    }

    public void unregister(){
        TieDownloadManager.removeListener(this);
    }

    @Override
    public void onStart(DownloadTaskInfo task) {
        if(null != callback){
            callback.onStart(task.item);
        }
    }

    @Override
    public void onStatistics(DownloadTaskInfo info) {
        if(null != callback){
            // info.downStatus is the value given to requestDownload or directDownload, not the
            // item's stored mDownStatus.
            callback.onStatistics(info.item,info.downStatus);
        }
    }

    @Override
    public void onProgress(DownloadTaskInfo task, float progress) {
        if(null != callback){
            callback.onProgress(task.item,progress);
        }
    }

    @Override
    public void onError(DownloadTaskInfo task, TieException error) {
        if(null != callback){
            callback.onError(task.item,error,task.downStatus);
        }
    }

    @Override
    public void onComplete(DownloadTaskInfo downloadInfo) {
        if(null != callback){
            callback.onComplete(downloadInfo.item);
        }
    }
}
