/*
 * Shows the shared custom-layout toast near the top center. It places the toast from the video
 * view height when that height is known, and from the screen height otherwise. Like the bottom
 * variant, it runs under ToastManager.lock on the main looper, builds centerToast once, installs a
 * new view, cancels the plain toasts and shows the toast.
 */
package re.vilo.framework.utils;

import android.view.Gravity;
import android.widget.Toast;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;

class TopCenterToastRunnable implements Runnable {
	final ToastManager owner;
	final int duration;
	final String text;
	final int textColor;
	final int layoutId;
	final int textId;
	final int yOffset;
	TopCenterToastRunnable(ToastManager owner, int yOffset, int duration, int layoutId,
			int textId, String text, int textColor) {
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
			
			int statusHeight = DensityUtils.getStatusBarHeight(ActivityHolder
	        		.currentActivity());
			int height = DensityUtils.getScreenHeight() - statusHeight;
	        int toastHeight = DensityUtils.dpToPx(32.0F);
			int margin = DensityUtils.dpToPx(5.0F);
			int editBottomHeight = DensityUtils.dpToPx(290.0F);
			int yOffSet = 0;
			// With a known video view height, the toast's bottom ends one margin above that height
			// less the status bar, then shifts by yOffset. For example, height 600, status bar 50,
			// toast 64 and margin 10 px give 600-50-64-10 = 476.
			if (ToastManager.realVideoViewHeight > 0) {
				yOffSet = ToastManager.realVideoViewHeight - statusHeight - toastHeight - margin + yOffset;
			} else {
				yOffSet = height - editBottomHeight - margin - toastHeight;
			}
			// Duration is applied only when the toast is first created; a reused toast keeps its
			// earlier duration.
			if (owner.centerToast == null) {
				owner.centerToast = new Toast(owner.context);
				owner.centerToast.setDuration(duration);
				owner.setToastView(layoutId, textId, text, textColor);
				Logger.catchInfo("implShowShotToastAtTopCenter", "the mRealVideoViewHeight set is : " + ToastManager.realVideoViewHeight);
				Logger.catchInfo("implShowShotToastAtTopCenter", "the statusHeight set is : " + statusHeight);
				Logger.catchInfo("implShowShotToastAtTopCenter", "the height set is : " + height);
				Logger.catchInfo("implShowShotToastAtTopCenter", "the toastHeight set is : " + toastHeight);
				Logger.catchInfo("implShowShotToastAtTopCenter", "the margin set is : " + margin);
				Logger.catchInfo("implShowShotToastAtTopCenter", "the yOffSet set is : " + yOffSet);
				Logger.catchInfo("implShowShotToastAtTopCenter", "the mTopCenterToast.getYOffset() set is : " + owner.centerToast.getYOffset());
				Logger.catchInfo("implShowShotToastAtTopCenter", "the editBottomHeight set is : " + editBottomHeight);
				owner.centerToast.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL, 0, yOffSet);
			} else {
				owner.centerToast.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL, 0, yOffSet);
				owner.setToastView(layoutId, textId, text, textColor);
			}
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
