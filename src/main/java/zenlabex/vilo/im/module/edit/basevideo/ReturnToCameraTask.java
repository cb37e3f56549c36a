package zenlabex.vilo.im.module.edit.basevideo;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;

/**
 * Pops the navigation stack back to the camera fragment, named by its class simple name.
 */
class ReturnToCameraTask implements Runnable {

    final BaseEditVideoFragement fragment;

    ReturnToCameraTask(BaseEditVideoFragement fragement) {
        this.fragment = fragement;
    }

    @Override
    public void run() {
        NavigationManager.getInstance().getPopNavigator().popTo(TakeZenlabexFragment.class.getSimpleName());
    }
}
