/*
 * Presenter for the picture screen that forwards edit lifecycle callbacks to its PictureEditView
 * and is registered on EventBus from start until destroy. The first onPresenterReady posts an
 * EditEvent, seeds the video parameter's filter and shape levels from BeautyManager, and redraws;
 * later calls do nothing.
 */
package zenlabex.vilo.im.module.edit.picture;

import android.os.Message;

import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;

public class PicturePresenter extends PicturePresenterBase {
    private PictureEditView view;
    private boolean needsInit = true;

    public PicturePresenter(PictureEditView editView) {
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
        super.destroy();
        EventBus.unregister(this);
    }

    @Override
    public void onShareRefused() {
        view.showRiskyContentNote();
    }

    @Override
    public void onPresenterReady() {
        if (needsInit) {
            // Message.obtain with a null handler gives a message with no target that carries only
            // the what code 99.
            EditEvent messageEvent = new EditEvent(Message.obtain(null, 99));
            EventBus.post(messageEvent);
            getVideoParam().setFilterLevel(BeautyManager.getInstance().getWhiteLevel());
            getVideoParam().setShapeLevel(BeautyManager.getInstance().getShapeLevel());
            view.refreshPreview();
            needsInit = false;
        }
    }

    @Override
    public void onStartEdit() {
        view.onRefreshRequested();
    }

    @Override
    public void onStopEdit() {
        // This reaches EditPictureFragment.onEditFinished, which hides the progress and intercept
        // view shown by PictureFilterListener.
        view.onEditFinished();
    }

    @Override
    public void showMessage(String text) {
        view.showMessage(text);
    }


}
