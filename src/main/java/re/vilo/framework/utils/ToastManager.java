/*
 * Process-wide toast front end. The static show methods fetch one lazily built instance and post a
 * runnable to a main-looper Handler, so callers on any thread get toasts built and shown on the
 * main thread. The runnables read and replace the package-visible toast fields under the static
 * lock, and they call setToastView for the custom-layout centerToast. The plain short toast, the
 * plain long toast and the positioned custom toast each have one reusable Toast object.
 */
package re.vilo.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import re.vilo.framework.ui.BaseApplication;

public class ToastManager {
	/**
	 * Bound to the main looper, so every post runs on the UI thread whichever thread made the
	 * call.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	Context context;
	private LayoutInflater layoutInflater;

	private static ToastManager instance;

	/**
	 * Every toast runnable holds this lock while it reads or replaces shortToast, longToast and
	 * centerToast.
	 */
	static Object lock = new Object();

	Toast shortToast, longToast, centerToast;
	
	/**
	 * Computed once at class initialization; TopCenterToastRunnable uses it only when it is above
	 * zero.
	 */
	static int realVideoViewHeight = DensityUtils.getRealVideoViewHeight();
	
	private ToastManager(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * The first call fixes the context, and later context arguments are ignored. A null context
	 * falls back to the BaseApplication instance; otherwise the application context is stored
	 * rather than the one passed in.
	 */
	public static ToastManager getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				instance = new ToastManager(BaseApplication.getInstance());
			} else {
				instance = new ToastManager(context.getApplicationContext());
			}

		}
		return instance;
	}
	
	/**
	 * The string is resolved with the caller's context, so the context must not be null here,
	 * unlike the plain short and long methods.
	 */
	public static void showTopCenterToastRes(Context context, int resId, int layoutId, int textViewId, int duration,
			int textColor) {
		showTopCenterToast(context, context.getString(resId), layoutId, textViewId, duration, textColor);
	}

	public static void showTopCenterToast(Context context, String content, int layoutId, int textViewId, int duration,
			int textColor) {
		ToastManager instance = getInstance(context);
		instance.postTopCenterToastDefault(content, layoutId, textViewId, duration, textColor);
	}

	/**
	 * The caller's context resolves the string, so it must not be null. yOffSet reaches
	 * BottomCenterToastRunnable unchanged as the distance from the bottom.
	 */
	public static void showBottomCenterToastRes(Context context, int resId, int layoutId, int textViewId, int duration,
			int textColor, int yOffSet) {
		ToastManager instance = getInstance(context);
		instance.postBottomCenterToast(context.getString(resId), layoutId, textViewId, duration, textColor, yOffSet);
	}
	
	public static void showShortToastRes(Context context, int resId) {
		ToastManager instance = getInstance(context);
		instance.postShortToastRes(context, resId);
	}

	public static void showShortToast(Context context, String content) {
		ToastManager instance = getInstance(context);
		instance.postShortToast(context, content);
	}

	public static void showLongToastRes(Context context, int resId) {
		ToastManager instance = getInstance(context);
		instance.postLongToastRes(context, resId);
	}

	public static void showLongToast(Context context, String content) {
		ToastManager instance = getInstance(context);
		instance.postLongToast(context, content);
	}

	/**
	 * The string is looked up with the stored application context, so a null context argument
	 * still works.
	 */
	private void postShortToastRes(Context context, int resId) {
		postShortToast(context, this.context.getString(resId));
	}

	private void postShortToast(Context context, String content) {
		handler.post(new ShortToastRunnable(this, content));
	}
	private void postBottomCenterToast(String content, int layoutId,
			int textViewId, int duration, int textColor, int yOffSet) {
			handler.post(new BottomCenterToastRunnable(this, yOffSet, duration, layoutId, textViewId, content, textColor));
	}
	
	/**
	 * Top-center toasts posted through the static API always get a zero extra offset.
	 */
	private void postTopCenterToastDefault(String content, int layoutId, int textViewId, int duration, int textColor) {
			postTopCenterToast(content, layoutId, textViewId, duration, textColor, 0);
	}

	private void postTopCenterToast(String content, int layoutId,
			int textViewId, int duration, int textColor, int offSet) {
			handler.post(new TopCenterToastRunnable(this, offSet, duration, layoutId, textViewId, content, textColor));
	}

	/**
	 * Inflates a new view on every call, with no parent, and installs it on centerToast.
	 * centerToast must already exist, and textViewId must name a TextView in that layout.
	 */
	final void setToastView(int layoutId, int textViewId, String content,
			int textColor) {
		View toastView = LayoutInflater.from(context).inflate(layoutId, null);
		TextView toastTentTextView = (TextView) toastView
				.findViewById(textViewId);
		toastTentTextView.setText(content);
		toastTentTextView.setTextColor(textColor);
		centerToast.setView(toastView);
	}
	
	/**
	 * Goes back through the static showLongToast, which returns this same instance and posts a
	 * LongToastRunnable.
	 */
	private void postLongToastRes(Context context, int resId) {
		showLongToast(context, this.context.getString(resId));
	}

	private void postLongToast(Context context, String content) {
		handler.post(new LongToastRunnable(this, content));
	}
}
