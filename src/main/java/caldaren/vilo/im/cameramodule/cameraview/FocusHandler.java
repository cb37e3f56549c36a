/*
 * Handles the focus view's delayed hide: code 0 sets the view to GONE, and any other code is
 * ignored.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FocusHandler extends Handler {

    final FocusImageView focusView;

    FocusHandler(FocusImageView view) {
        focusView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            focusView.setVisibility(View.GONE);
        }
    }
}
