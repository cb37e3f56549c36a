package zenlabex.vilo.im.ui.camera.fragment;

import android.view.View;

class InitViewsTask implements Runnable {

    final TakeZenlabexFragment fragment;
    final View view;

    InitViewsTask(TakeZenlabexFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // Sizes must be set first, since initViews applies topMargin from them.
        fragment.initSizes();
        fragment.initViews(view);
        if (fragment.shootView != null) {
            // The panel starts at the first snap point, not 0, so the camera shows and starts.
            fragment.shootView.resumeCamera();
        }
    }
}
