/*
 * Links a color panel to the input text: each offset applies the current color to the edit text,
 * and a reset only sends a statistics event.
 */
package zenlabex.vilo.im.ui.edit.view;

import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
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
        view.editText.setTextColor(currentColor);
    }

    @Override
    public void onPanelReset() {
        StatisticsAgent.report(21557);
    }
}
