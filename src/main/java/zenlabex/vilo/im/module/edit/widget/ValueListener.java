/*
 * Receives a slider value, which BeautyAdjustLayout snaps to a multiple of ten.
 */
package zenlabex.vilo.im.module.edit.widget;

public interface ValueListener {
    void onValueChanged(int value);
}
