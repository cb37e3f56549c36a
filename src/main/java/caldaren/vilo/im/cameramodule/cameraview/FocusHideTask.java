/*
 * Runnable that hides the focus view; focusView must be assigned before run.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.view.View;

class FocusHideTask implements Runnable {

    FocusImageView focusView;

    @Override
    public void run() {
        focusView.setVisibility(View.GONE);

    }
}
