/*
 * Shows the manager's single long toast under the shared lock. The toast is created once at bottom
 * center, keeping its default x offset and adding 120 to its default y offset, and later calls
 * reuse it by swapping the text. Any short toast is cancelled before it shows.
 */
package re.vilo.framework.utils;

import android.view.Gravity;
import android.widget.Toast;

class LongToastRunnable implements Runnable {
	final ToastManager owner;
	final String text;

	LongToastRunnable(ToastManager owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		synchronized (ToastManager.lock) {
			if (owner.longToast == null) {
				owner.longToast = Toast.makeText(owner.context, text, Toast.LENGTH_LONG);
				// Bottom Center
				int width = owner.longToast.getXOffset();
				int height = owner.longToast.getYOffset() + 120;
				owner.longToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, width, height);
			} else {
				owner.longToast.setText(text);
			}

			if (owner.shortToast != null) {
				owner.shortToast.cancel();
			}

			owner.longToast.show();
		}
	}
}
