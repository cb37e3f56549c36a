package zenlabex.vilo.im.ui.edit.view;

import zenlabex.vilo.im.statistics.report.agent.StatisticsAgent;
import re.vilo.framework.ui.PanelStateListener;

/**
 * Color listener.
 */
class InputColorListener implements PanelStateListener {

    final EditInputWordView view;

    InputColorListener(EditInputWordView view) {
        this.view = view;
    }

    @Override
    public void onPanelOffset(int currentColor) {
        // Applies the panel's color live to the text.
        view.editText.setTextColor(currentColor);
    }

    @Override
    public void onPanelReset() {
        StatisticsAgent.onEvent(21557);
    }
}
