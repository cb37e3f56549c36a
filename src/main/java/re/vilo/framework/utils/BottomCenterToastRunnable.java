/*
 * Shows the shared custom-layout toast anchored at the bottom center, running on the main looper
 * where ToastManager posts it. Under ToastManager.lock it builds centerToast once or reuses it,
 * installs a fresh view through setToastView, and sets bottom gravity with the caller's y offset.
 * It then cancels the plain short and long toasts and shows the toast. TopCenterToastRunnable
 * writes the same centerToast field, so whichever runs last decides where the toast appears.
 */
package re.vilo.framework.utils;

import android.view.Gravity;
import android.widget.Toast;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;

class BottomCenterToastRunnable implements Runnable {
	final ToastManager owner;
	final int duration;
	final String text;
	final int textColor;
	final int layoutId;
	final int textId;
	final int yOffset;

	BottomCenterToastRunnable(ToastManager owner, int yOffset, int duration,
			int layoutId, int textId, String text, int textColor) {
		this.owner = owner;
		this.yOffset = yOffset;
		this.duration = duration;
		this.layoutId = layoutId;
		this.textId = textId;
		this.text = text;
		this.textColor = textColor;
	}

	@Override
	public void run() {
		synchronized (ToastManager.lock) {
			
			// These heights are only logged here; the bottom placement uses the caller's offset
			// alone.
			int statusHeight = DensityUtils.getStatusBarHeight(ActivityHolder
	        		.currentActivity());
			int height = DensityUtils.getScreenHeight() - statusHeight;
	        int toastHeight = DensityUtils.dpToPx(32.0F);
			int margin = DensityUtils.dpToPx(5.0F);
			int editBottomHeight = DensityUtils.dpToPx(290.0F);
			int yOffSet = yOffset + 0;
			// The Toast must exist before setToastView, which sets its view on owner.centerToast.
			// Duration is applied only when the toast is created, so later calls keep the first
			// duration.
			if (owner.centerToast == null) {
				owner.centerToast = new Toast(owner.context);
				owner.centerToast.setDuration(duration);
				owner.setToastView(layoutId, textId, text, textColor);
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the mRealVideoViewHeight set is : " + ToastManager.realVideoViewHeight);
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the statusHeight set is : " + statusHeight);
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the height set is : " + height);
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the toastHeight set is : " + toastHeight);
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the margin set is : " + margin);
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the yOffSet set is : " + yOffSet);
				// This is read before setGravity, so it logs the toast's default offset, not
				// yOffSet.
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the mTopCenterToast.getYOffset() set is : " + owner.centerToast.getYOffset());
				Logger.catchInfo("implShowShotToastAtBottomCenter", "the editBottomHeight set is : " + editBottomHeight);
				owner.centerToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffSet);
			} else {
				owner.centerToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffSet);
				owner.setToastView(layoutId, textId, text, textColor);
			}
			// Cancelling the other two keeps only one toast from this manager on screen at a time.
			if (owner.longToast != null) {
				owner.longToast.cancel();
			}
			if (owner.shortToast != null) {
				owner.shortToast.cancel();
			}
			owner.centerToast.show();
		}
	}
}
