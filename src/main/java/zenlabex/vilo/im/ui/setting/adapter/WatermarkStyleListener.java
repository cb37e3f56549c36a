/*
 * Receives the index of the watermark row just clicked; the click listeners ignore the returned
 * int.
 */
package zenlabex.vilo.im.ui.setting.adapter;

public interface WatermarkStyleListener {
    int onStyleSelected(int index);
}
