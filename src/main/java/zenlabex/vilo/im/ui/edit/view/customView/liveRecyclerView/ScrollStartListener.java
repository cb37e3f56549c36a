/*
 * Callback invoked when the user begins dragging the live list.
 */
package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

public interface ScrollStartListener {
    void onScrollStarted();
}
