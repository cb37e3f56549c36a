/*
 * Selects the presenter's page after a delay, reading selectedPosition when it runs rather than
 * when it was created.
 */
package zenlabex.vilo.im.ui.camera.capture;

class SelectDefaultTask implements Runnable {

    final StickerPanelPresenter presenter;

    SelectDefaultTask(StickerPanelPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.view.selectPage(presenter.selectedPosition);
    }
}
