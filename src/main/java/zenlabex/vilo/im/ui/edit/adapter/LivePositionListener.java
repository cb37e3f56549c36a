/*
 * Callback that receives a single item position from a list.
 */
package zenlabex.vilo.im.ui.edit.adapter;

public interface LivePositionListener {

    void onPositionClick(int position);

}
