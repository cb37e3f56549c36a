/*
 * Routes event-bus toggle events to an error-tip view. While registered, each ToggleEvent's text
 * is shown through the view, and the call is logged. register and unregister must be paired with
 * the view's lifetime, so that no event reaches a view that is gone.
 */
package zenlabex.vilo.im.ui.gif;

import caldaren.vilo.im.editmodule.event.ToggleEvent;

import zenlabex.vilo.im.ui.share.single.ShareSingleItem;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class MakeGifPresenter {
    private ErrorTipListener view;

    public void register(){
        EventBus.register(this);
    }

    public void unregister(){
        EventBus.unregister(this);

    }

    public MakeGifPresenter(ErrorTipListener view){
        this.view = view;
    }
    public void onEventMainThread(ToggleEvent event){
        view.showErrorTip(event.text);
        Logger.catchInfo("MakeGifPresenter","MakeGifPresenter onErrorTip");
    }
    public void onEventMainThread(ShareSingleItem item){

    }
}
