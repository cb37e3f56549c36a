package zenlabex.vilo.im.module.edit.basepic;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;

/**
 * Closes the camera screen and every page above it, so the page beneath the camera (home) comes
 * back on top; it runs after the fragment is destroyed.
 */
class ReturnToCameraTask implements Runnable {

	final BaseEditPicFragment fragment;

	ReturnToCameraTask(BaseEditPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		NavigationManager.getInstance().getPopNavigator().popBackTo(TakeZenlabexFragment.class.getSimpleName());
	}
}
