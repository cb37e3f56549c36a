/*
 * On a click, reports a fixed statistics event id, then posts an EditBottomTypeEvent with type
 * N_PA on the EventBus, so subscribers learn that this bottom type was chosen.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.view.View;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.edit.event.EditBottomTypeEvent;
import zenlabex.vilo.im.ui.edit.view.layout.EditTabBarLayout.EDIT_BOTTOM_TYPE;

import re.vilo.framework.event.EventBus;

class EditNpaClickListener implements View.OnClickListener {
    final TimelineAdapter adapter;

    EditNpaClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        YoyoStatisticsAgent.report(21601);

        // A new event object is made for each click, and subscribers read bottomType from it.
        EditBottomTypeEvent event = new EditBottomTypeEvent();
        event.bottomType = EDIT_BOTTOM_TYPE.N_PA;
        EventBus.post(event);

    }
}
