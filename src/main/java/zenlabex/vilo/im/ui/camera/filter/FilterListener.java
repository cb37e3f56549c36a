/*
 * Reports filter item clicks and long clicks by position, and raw cover touch events.
 */
package zenlabex.vilo.im.ui.camera.filter;

import android.view.MotionEvent;

public interface FilterListener {

    public void onItemClick(int position);

    public void onItemLongClick(int position);

    public void onItemTouch(MotionEvent event);
}
