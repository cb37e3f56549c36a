/*
 * Callback told which config a tap selected before the list scrolls to it.
 */
package zenlabex.vilo.im.ui.home.adapter;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

public interface OnGroupSelectedListener {
    void onGroupSelected(HomeConfigInfo data);
}
