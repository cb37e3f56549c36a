/*
 * Callback that reports a rectangle's new width, height, and x and y offsets.
 */
package caldaren.vilo.im.editmodule.sticker;

public interface RectChangeListener {
    void onRectChanged(int width, int height, int offsetX, int offsetY);
}
