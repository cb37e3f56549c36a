/*
 * Callback a SwitchCatDialog invokes after a tap on its container dismisses it.
 */
package zenlabex.vilo.im.ui.camera.dialog;

public interface SwitchListener {

    public void onCancel();
}
