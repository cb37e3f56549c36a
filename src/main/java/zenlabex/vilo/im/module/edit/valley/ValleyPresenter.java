/*
 * Forwards edit lifecycle callbacks to its ValleyEditView and is registered on EventBus from start
 * until destroy. Unlike PicturePresenter, it does not override onPresenterReady, and onStartEdit
 * redraws directly through refreshPreview.
 */
package zenlabex.vilo.im.module.edit.valley;

import re.vilo.framework.event.EventBus;

public class ValleyPresenter extends ValleyPresenterBase {
    private ValleyEditView view;
    private boolean needsInit = true;

    public ValleyPresenter(ValleyEditView editView) {
        view = editView;
        initPresenter();
    }

    @Override
    public void start() {
        EventBus.register(this);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // The base destroy runs before the EventBus unregistration.
        super.destroy();
        EventBus.unregister(this);
    }

    @Override
    public void onShareRefused() {
        view.showRiskyContentNote();
    }

    @Override
    public void onStartEdit() {
        view.refreshPreview();
    }

    @Override
    public void onStopEdit() {
        view.onEditFinished();
    }

    @Override
    public void showMessage(String text) {
        view.showMessage(text);
    }

}
