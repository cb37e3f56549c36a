/*
 * Listener whose event methods are all empty, used as the serial queue's listener so that only
 * SingleDownloadListener's own handling runs.
 */
package caldaren.vilo.im.tietiedatamodule.download;

/**
 * 空监听器
 */
final class NoopTieDownloadListener extends SingleDownloadListener {

    @Override
    public void onProgress(DownloadTaskInfo item, float progress) {

    }

    @Override
    public void onError(DownloadTaskInfo item, TieException e) {

    }

    @Override
    public void onComplete(DownloadTaskInfo info) {

    }
}
