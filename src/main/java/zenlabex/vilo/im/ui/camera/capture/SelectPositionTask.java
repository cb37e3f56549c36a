/*
 * Selects a page fixed at construction, so later changes to the presenter's selectedPosition do
 * not move it.
 */
package zenlabex.vilo.im.ui.camera.capture;

class SelectPositionTask implements Runnable {

    final StickerPanelPresenter presenter;
    final int position;

    SelectPositionTask(StickerPanelPresenter presenter, int pos) {
        super();
        this.presenter = presenter;
        this.position = pos;
    }

    @Override
    public void run() {
        presenter.view.selectPage(position);
    }
}
