/*
 * Event that carries a HomeWebpModel, kept in a private field that only the constructor sets.
 */
package zenlabex.vilo.im.ui.startguide.event;

import zenlabex.vilo.im.logic.home.HomeWebpModel;

import re.vilo.framework.event.BaseEvent;

public class HomeWebpEvent extends BaseEvent {

    private HomeWebpModel model;

    public HomeWebpEvent(HomeWebpModel model) {
        super();
        this.model = model;
    }
}
