/*
 * peekPanel posts this with a delay, and running it slides the panel back to zero translation.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.view.View;

final class HidePanelRunnable implements Runnable{

	final View view;

	HidePanelRunnable(View v) {
		view = v;
	}

	@Override
	public void run() {
		PanelAnimator.showPanel(view);
	}

}
