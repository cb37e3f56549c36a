/*
 * Forwards presenter callbacks and event-bus events to a MagicSkyView: generation start and
 * finish, messages, refused shares and selected items each map onto one view method. It registers
 * on the event bus in start() and unregisters in destroy(), so bus events are delivered only
 * between those calls. resume() and pause() do nothing.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import zenlabex.vilo.im.module.edit.item.TieTieItemHolder;
import re.vilo.framework.event.EventBus;

public class MagicSkyEventSubscriber extends BaseMagicSkyPresenter {
    private MagicSkyView listener;

    public MagicSkyEventSubscriber(MagicSkyView view) {
        listener = view;
        // initGpuPipeline() runs after the view is stored, so anything it triggers can already
        // reach the view.
        initGpuPipeline();
    }

    @Override
    public void start() {
        EventBus.register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.unregister(this);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void beginGeneration() {
        listener.onFilterShown();
    }

    @Override
    public void finishGeneration() {
        listener.onFilterLoaded();
    }

    @Override
    public void showMessage(String msg) {
        listener.showToast(msg);
    }

    public void onEventMainThread(MessageEvent event) {
    }

    @Override
    public void onShareRefused() {
        listener.showRiskyContentNote();
    }

    /**
     * A holder whose item is null is ignored, so the view only ever receives a non-null item to
     * show.
     */
    public void onEventMainThread(TieTieItemHolder holder) {
        TieTieItem2 item = holder.getItem();
        if (item != null) {
            listener.showSelectedItem(item);
        }
    }
}
