/*
 * Click handler for the web page's back control; each click asks the owning HomeWebFragment to
 * slide back.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final HomeWebFragment fragment;

    BackClickListener(HomeWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.slideBack();
    }
}
