/*
 * Receives shop download events from ShopDownloadListener: the asset copy finishing, overall
 * progress as a whole percent, pause, error and completion.
 */
package zenlabex.vilo.im.ui.shop.download;

public interface ShopDownloadCallback {

    void onCopyFinished();

    void onProgress(int progress);

    void onPaused();

    void onError();

    void onDownloadComplete();
}
