/*
 * Runs after GroupViewHolder has updated the selection. It scrolls the list so the tapped tab's
 * center moves to the middle of viewportWidth, then passes the tap to EditGroupView's listener.
 */
package zenlabex.vilo.im.module.edit.widget.editgroup;

import android.view.View;

import re.vilo.framework.logging.Logger;

class GroupClickListener implements View.OnClickListener
{
    final EditGroupView view;

    GroupClickListener(EditGroupView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        int[] location = new int[2];
        v.getLocationInWindow(location);

        int left = location[0] + v.getMeasuredWidth() / 2;
        Logger.catchError("group_scroll", "left=" + left + "wid==" + view.viewportWidth / 2);
        // Distance from the tab's center to the viewport's center. Example: a 200px tab at x=900
        // with width 1080 gives 1000 - 540 = 460, a scroll right; negative values scroll left.
        final int leftMargin = left - view.viewportWidth / 2;

        // Posted to the list's queue, so the scroll starts after this click handler, including the
        // listener call below, returns.
        view.recyclerView.post(() -> view.recyclerView.smoothScrollBy(leftMargin, 0, view.interpolator));

        if (view.clickListener != null)
        {
            view.clickListener.onClick(v);
        }
    }
}
