/*
 * Shows the manager's single short toast under the shared lock. The toast is created once at
 * bottom center with 120 added to its default y offset, and later calls reuse it with new text.
 * Any long toast is cancelled first.
 */
package re.vilo.framework.utils;

import android.view.Gravity;
import android.widget.Toast;

class ShortToastRunnable implements Runnable {
	final ToastManager owner;
	final String text;

	ShortToastRunnable(ToastManager owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		synchronized (ToastManager.lock) {
			if (owner.shortToast == null) {
				owner.shortToast = Toast.makeText(owner.context, text, Toast.LENGTH_SHORT);
				int width = owner.shortToast.getXOffset();
				int height = owner.shortToast.getYOffset() + 120;
				owner.shortToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, width, height);
			} else {
				owner.shortToast.setText(text);
			}
			
			if (owner.longToast != null) {
				owner.longToast.cancel();
			}
			owner.shortToast.show();
		}
	}
}
