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
     * set camera state
     * @param state state
     */
    void setState(int state);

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
    void postDelayed2(Runnable what, int delay);

    /**
     * Takes an int offset whose unit is not set by this interface.
     */
    void setOffset(int offset);
}
