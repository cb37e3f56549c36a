/*
 * Connects the edit base to a MuglifeListener view. It builds the GPU pipeline on construction,
 * registers on the EventBus in start, unregisters in destroy, and turns base callbacks and bus
 * events into view calls. An item from a TieTieItemHolder event reaches the view only when it is
 * non-null.
 */
package zenlabex.vilo.im.module.edit.muglife;

import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import zenlabex.vilo.im.module.edit.item.TieTieItemHolder;
import zenlabex.vilo.im.module.share.ShareEvent;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class MuglifePresenter extends MuglifeBaseEditor {

    MuglifeListener view;
    /**
     * SendMessageJob.onSuccess sets this to false, and after that startGeneration starts no more
     * jobs. Calls made before the first job succeeds each start another job.
     */
    boolean needsSilentCheck = true;

    public MuglifePresenter(MuglifeListener view) {
        this.view = view;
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
    public void showMessage(String msg) {
        view.showToast(msg);
    }

    @Override
    public void startGeneration() {
        if (needsSilentCheck) {
            JobExecutor.execute(new SendMessageJob(this), "sendMsg_job");
        }
    }

    @Override
    public void beginGeneration() {
        view.onFilterShown();
    }

    @Override
    public void finishGeneration() {
        view.onFilterLoadFinish();
    }

    @Override
    public void onShareRefused() {
        view.showRiskyContentNote();
    }

    public void onEventMainThread(TieTieItemHolder event) {
        TieTieItem2 item = event.getItem();
        if (item != null) {
            view.onItemSelected(item);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    public void onEventMainThread(MessageEvent event) {
    }


    public static void postShareEvent() {
        EventBus.post(new ShareEvent());
    }

    /**
     * A share event has the view report the share.
     */
    public void onEventMainThread(ShareEvent taskShareUi) {
        if (view != null) {
            view.onShare();
        }
    }
}
