package zenlabex.vilo.im.module.edit.basevideo;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;

/**
 * Closes the camera fragment, named by its class simple name, and every page above it: the page
 * beneath the camera (home) comes back on top.
 */
class ReturnToCameraTask implements Runnable {

    final BaseEditVideoFragement fragment;

    ReturnToCameraTask(BaseEditVideoFragement fragement) {
        this.fragment = fragement;
    }

    @Override
    public void run() {
        NavigationManager.getInstance().getPopNavigator().popBackTo(TakeZenlabexFragment.class.getSimpleName());
    }
}
