/*
 * Bridges download events for one sticker item to the presenter. A failed download is logged with
 * the item id and name and then reported through presenter.onDownloadFailed, which cancels the
 * timeout and shows the retry dialog. onStart logs the item and calls presenter.onDownloadSuccess,
 * which opens the item's group and closes the page. Status, progress and success events are
 * accepted without action.
 */
package zenlabex.vilo.im.module.notify;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.tietiedatamodule.filter.TietieDownloadListener;

import re.vilo.framework.logging.Logger;

class DownloadCallback implements TietieDownloadListener {
    final NotifyShowPresenter presenter;

    DownloadCallback(NotifyShowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStatusChanged(TieTieItem2 tieTieItem, int status) {
    }

    @Override
    public void onError(TieTieItem2 tieTieItem, TieException e, int isSave) {
        Logger.catchDebug(NotifyShowPresenter.TAG, "lumo 下载滤镜失败->" + tieTieItem.getItem_id() + " itemName->" + tieTieItem.getItem_name());
        presenter.onDownloadFailed();
    }

    @Override
    public void onSuccess(TieTieItem2 tieTieItem) {

    }

    @Override
    public void onStart(TieTieItem2 item) {
        Logger.catchDebug(NotifyShowPresenter.TAG, "lumo 下载滤镜成功->" + item.getItem_id() + " itemName->" + item.getItem_name() + " itemFrom->" + item.getmDownloadFrom()
                + " item_url-" + item.getItem_url());
        presenter.onDownloadSuccess();

    }

    @Override
    public void onProgress(TieTieItem2 tieTieItem, float percent) {

    }
}
