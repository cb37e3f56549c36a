/*
 * ViewGroup that lets a slide view be dragged vertically through a ViewDragHelper. setSlideView
 * pushes that view a screen height down, and touches pass to the drag helper whenever canSlide
 * holds. updateSlideOffset turns the view's top into an offset for the panel listener. closePane
 * animates the view down to the layout's height, and computeScroll keeps that animation running
 * frame by frame.
 */
package re.vilo.framework.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import re.vilo.framework.logging.Logger;

public class VSlidingPaneLayout extends ViewGroup
{
	public VSlidingPaneLayout(Context context)
	{
		super(context);
		initDragHelper();
	}
	
	public VSlidingPaneLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public VSlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public void setSlideView(View content)
	{
		this.slideView = content;
		// start with the slide view pushed below the screen
		this.slideView.offsetTopAndBottom(getResources().getDisplayMetrics().heightPixels);
	}
	
	private void initDragHelper()
	{
		// Sensitivity 0.25 scales the touch slop by 1/0.25, four times the default. With density
		// 2, the minimum velocity is 1600 px/s and maxFlingVelocity is 6000 px/s.
		dragHelper = ViewDragHelper.create(this, 0.25f, new DragCallback(this));
		DisplayMetrics metrics = getResources().getDisplayMetrics(); 
    	// minimum fling velocity: 800dp per second, in pixels
    	dragHelper.setMinVelocity(metrics.density * 800.0f);
    	maxFlingVelocity = metrics.density * 3000.0f;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		Logger.catchVerbose("VSlidingPaneLayout", "onLayout");
		View child;
		try
		{
			int count = getChildCount();
			// Every visible child fills the layout from 0,0. Each layout pass therefore puts the
			// slide view back at top 0, replacing the offset set in setSlideView or by a drag.
			for(int index = 0; index < count; index ++)
			{
				child = getChildAt(index);
				if(child.getVisibility() != GONE)
					child.layout(0, 0, getWidth(), getHeight());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = resolveSize(widthMeasureSpec, widthMeasureSpec);
		int height = resolveSize(heightMeasureSpec, heightMeasureSpec);
		
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if(!canSlide())
		{
			return super.onInterceptTouchEvent(event);
		}
		
		try
		{
			// Intercepts as soon as the drag helper detects a drag. An exception leaves the event
			// to the children.
			return !dragHelper.shouldInterceptTouchEvent(event) ? super.onInterceptTouchEvent(event) : true;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!canSlide())
		{
			return super.onTouchEvent(event);
		}
		
		try
		{
			dragHelper.processTouchEvent(event);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		// Claims every event while sliding is possible, so the drag helper keeps getting the rest
		// of the gesture.
		return true;
	}

	@Override
	public void computeScroll()
	{
		try
		{
			// Each frame advances the settle animation and schedules another frame until it is
			// done.
			if (dragHelper.continueSettling(true))
				ViewCompat.postInvalidateOnAnimation(this);
		}
		catch(Exception e)
		{
			Logger.catchErrorWithThrowable("VSlidingPaneLayout", "", e);
		}
	}
	
	public boolean canSlide()
	{
		return slideView != null && slidingEnabled;
	}

	public void setSlidingEnabled(boolean enabled)
	{
		slidingEnabled = enabled;
	}
	
	final void updateSlideOffset(View child, int top)
	{
		// Adding 0.0f keeps the division in float. With height 1000, top 1000 gives 1.0, top 500
		// gives 0.5 and top 0 gives 0.
		slideOffset = 1.0f - Math.abs(top - getHeight() + 0.0f) / getHeight();
		if(panelListener != null)
		{
			panelListener.onPanelSlide(slideView, slideOffset);
		}
	}
	
	public void setPanelListener(PanelSlideListener listener)
	{
		panelListener = listener;
	}

	public void closePane()
	{
		dragHelper.smoothSlideViewTo(slideView, slideView.getLeft(), getHeight());
		// Invalidating starts the computeScroll loop. The state reads CLOSED right away, before
		// the animation ends.
		invalidate();
		
		slideState = SlideState.CLOSED;
	}
	
	View slideView;
	ViewDragHelper dragHelper;
	float maxFlingVelocity;
	PanelSlideListener panelListener;
	float slideOffset;
	private boolean slidingEnabled;
	SlideState slideState;
	
	{
		maxFlingVelocity = 0;
		slideOffset = 0;
		slidingEnabled = true;
		slideState = SlideState.CLOSED;
	}
	
	public enum SlideState
	{
		OPENED,
		CLOSED
	}
}
