/*
 * Completion hook passed to the filter manager's data-version check; when that check completes, it
 * asks the presenter to request the download list.
 */
package zenlabex.vilo.im.module.notify;

import caldaren.vilo.im.tietiedatamodule.filter.CompletionCallback;

class DownloadStartCallback implements CompletionCallback {
    final NotifyShowPresenter presenter;

    DownloadStartCallback(NotifyShowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.requestDownloadList();
    }
}
