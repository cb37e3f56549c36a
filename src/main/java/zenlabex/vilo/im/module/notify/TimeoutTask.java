/*
 * Runs when a download wait exceeds its delay: unless the view is null, it cancels its own pending
 * post and shows the retry dialog.
 */
package zenlabex.vilo.im.module.notify;

class TimeoutTask implements Runnable {
    final NotifyShowPresenter presenter;

    TimeoutTask(NotifyShowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.view != null) {
            presenter.timer.cancel(presenter.timeoutTask);
            presenter.view.showLoadError();
        }
    }
}
