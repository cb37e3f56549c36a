/*
 * Turns volume-key presses into captures on the CameraShootView it holds. While the overlay and
 * top-fragment checks pass, a key-down of volume up or down calls startCapture and is consumed;
 * other keys are not consumed.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.view.KeyEvent;
import android.view.View;

import zenlabex.vilo.im.android.NavigationManager;

class CameraShootKeyListener implements View.OnKeyListener {
    final CameraShootView shootView;

    CameraShootKeyListener(CameraShootView shootView) {
        this.shootView = shootView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Volume keys do nothing while either overlay is showing, or when TakeZenlabexFragment is not
        // on top.
        if (shootView.noScrollView.getVisibility() == View.VISIBLE
                || shootView.alphaBackground.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (!NavigationManager.getInstance().getPopNavigator().getTopFragment()
                .getClass().getSimpleName()
                .equalsIgnoreCase("TakeZenlabexFragment")) {
            return false;
        }

        // Every key-up that passes the checks is consumed, not only the volume keys'. The capture
        // fires on key-down, and a held key sends repeated key-downs, each reaching startCapture.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        final int key = keyCode;
        switch (key) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                shootView.startCapture();
                return true;
        }
        return false;
    }
}
