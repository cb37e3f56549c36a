/*
 * ViewPager that ignores touch while swipeEnabled is false, its starting value, so pages change
 * only from code.
 */
package re.vilo.framework.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * 禁止滑动切换的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
	protected final String tag = "NoScrollViewPager";

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	boolean swipeEnabled = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here and in onInterceptTouchEvent leaves touches to the child pages and
		// to the parent.
		if (!swipeEnabled) {
			return false;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!swipeEnabled) {
			return false;
		}

		return super.onInterceptTouchEvent(event);
	}

}
