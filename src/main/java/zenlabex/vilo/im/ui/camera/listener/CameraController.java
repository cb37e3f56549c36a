package zenlabex.vilo.im.ui.camera.listener;

import android.view.MotionEvent;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

/**
 * 相机的管理器
 *
 */
public interface CameraController {

    /**
     * @return {@link TieTieItem2}
     */
    TieTieItem2 getItem();

    /**
     * 选择当前页
     *
     * @param index position
     */
    void selectPage(int index);

    /**
     * A tap on the item at this position: the centred item takes the picture, another is
     * scrolled to the centre.
     * @param position adapter position
     */
    void onItemClick(int position);

    /**
     * is dispatch touch event
     * @param event {@link MotionEvent}
     */
    void dispatchTouch(MotionEvent event);

    /**
     * view delay post runnable
     * @param what {@link Runnable}
     * @param delay delay millis
     */
    void runDelayed(Runnable what, int delay);

    /**
     * A long press on the item at this position; only the centred item reacts.
     * @param position adapter position
     */
    void onItemLongClick(int position);
}
