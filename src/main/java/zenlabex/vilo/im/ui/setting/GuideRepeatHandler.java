/*
 * Loops the start guide's video: a what-2 message, posted by StartGuideFragment when a page's
 * duration ends, reads the pager's current page and replays that page from its seek point.
 */
package zenlabex.vilo.im.ui.setting;

import android.os.Handler;
import android.os.Message;

import re.vilo.framework.logging.Logger;

class GuideRepeatHandler extends Handler {
    final StartGuideFragment guideFragment;

    public GuideRepeatHandler(StartGuideFragment guidefragment) {
        super();
        guideFragment = guidefragment;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 2) {
            int i = guideFragment.viewPager.getCurrentItem();
            Logger.catchDebug("StartGuideFragment", (new StringBuilder()).append("MSG_CHANGE_TO_REPEAT:").append(i).toString());
            StartGuideFragment.playPageOf(guideFragment, i);
        }
    }
}
