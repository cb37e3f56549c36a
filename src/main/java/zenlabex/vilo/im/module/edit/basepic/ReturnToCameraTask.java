package zenlabex.vilo.im.module.edit.basepic;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;

/**
 * Pops the back stack to the camera screen; it runs after the fragment is destroyed.
 */
class ReturnToCameraTask implements Runnable {

	final BaseEditPicFragment fragment;

	ReturnToCameraTask(BaseEditPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		NavigationManager.getInstance().getPopNavigator().popTo(TakeZenlabexFragment.class.getSimpleName());
	}
}
