/*
 * Callback that receives a position and a boolean flag when a selection changes.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

public interface OnSelectionChangeListener {
    void onSelectionChanged(int position, boolean b);
}
