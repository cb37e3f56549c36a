/*
 * Callback receiving the view coordinates of a tap meant to focus.
 */
package caldaren.vilo.im.cameramodule.preview;

public interface FocusListener {

    void onFocus(float x, float y);
}
