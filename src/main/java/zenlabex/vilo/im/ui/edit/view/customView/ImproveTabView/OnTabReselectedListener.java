/*
 * Callback that receives a tab's position when the tab that is already selected is clicked again.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

public interface OnTabReselectedListener {

    void onTabReselected(int i);

}
