/*
 * Task that logs and sets the timeline's enabled flag, letting the next scroll gesture trigger one
 * current-time update again.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import re.vilo.framework.logging.Logger;

class UserSeekCompleteRunnable implements Runnable {

    private final EditTimelineLayout timelineLayout;

    UserSeekCompleteRunnable(EditTimelineLayout timelineLayout) {

        this.timelineLayout = timelineLayout;
    }

    @Override
    public void run() {
        Logger.catchDebug("EditTimelineLayout", "onUserSeekComplete..........");
        timelineLayout.enabled = true;
    }
}
