/*
 * Activity that moves its window content into a vertical VSlidingPaneLayout after creation, above
 * a blank view, and turns back presses into a sliding close. The activity finishes only once the
 * pane reports itself closed.
 */
package re.vilo.framework.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class VSlidingBackActivity extends BaseFragmentActivity implements PanelSlideListener
{
	public VSlidingBackActivity()
	{
		mSlideEnabled = true;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		// onPostCreate runs after the content is set, so the decor view's first child is the
		// window content. That child must be removed before it is re-added, because a view can
		// have only one parent.
		View decorView = getWindow().getDecorView();
		ViewGroup root = (ViewGroup) decorView;
		View content =  root.getChildAt(0);
		root.removeView(content);
		
		mSlidingLayout = new VSlidingPaneLayout(this);
		mSlidingLayout.setPanelListener(this);
		mSlidingLayout.setSlideView(content);
		mSlidingLayout.setSlidingEnabled(mSlideEnabled);
		
		View shadow = new View(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mSlidingLayout.addView(shadow, params);
		mSlidingLayout.addView(content);
		
		content.setBackgroundColor(Color.TRANSPARENT);
		
		root.addView(mSlidingLayout);
	}
	
	@Override
	public void onBackPressed()
	{
		// Before onPostCreate has run there is no pane, and back does nothing.
		if(mSlidingLayout != null)
			mSlidingLayout.closePane();
	}
	
	@Override
	public void onPanelOpened(View slideView)
	{
		if(mSlidePanelListener != null)
			mSlidePanelListener.onPanelOpened(slideView);
	}
	
	@Override
	public void onPanelSlide(View slideView, float slideOffset)
	{
		if(mSlidePanelListener != null)
			mSlidePanelListener.onPanelSlide(slideView, slideOffset);
	}
	
	@Override
	public void onPanelClosed(View slideView)
	{
		if(mSlidePanelListener != null)
			mSlidePanelListener.onPanelClosed(slideView);
		
		// Closing the pane is the only path to finishing shown here, through the superclass's
		// finish.
		super.finish();
	}
	
	private boolean mSlideEnabled;
	private VSlidingPaneLayout mSlidingLayout;
	private PanelSlideListener mSlidePanelListener;
}
