package re.vilo.framework.ui;

import android.view.View;

/**
 * Events of a sliding pane: offset 1 is fully open, 0 fully closed.
 */
public interface PanelSlideListener {
    /**
     * Called for each position change during a drag or a settle.
     */
    void onPanelSlide(View slideView, float slideOffset);

    void onPanelOpened(View slideView);

    void onPanelClosed(View slideView);
}
