/*
 * Fragment that places the view from createContentView inside a vertical VSlidingPaneLayout above
 * a blank view, wrapped in a FrameLayout. The fragment also receives the pane's events. Subclasses
 * must override createContentView, because the pane uses that view as its slide view.
 */
package re.vilo.framework.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VSlidingBackFragment extends SafeFragment implements PanelSlideListener
{

	public VSlidingBackFragment()
	{
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		mSlidingLayout = new VSlidingPaneLayout(getActivity());
		// The fragment itself listens, so the onPanel methods below receive the pane's events.
		mSlidingLayout.setPanelListener(this);
		
		View shadow = new View(getActivity());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mSlidingLayout.addView(shadow, params);
		
		// The default createContentView returns null, which neither addView nor setSlideView
		// accepts, so a real view is required.
		View contentView = createContentView(container, savedInstanceState);
		mSlidingLayout.addView(contentView);
		mSlidingLayout.setSlideView(contentView);
		
		FrameLayout root = new FrameLayout(getActivity());
		root.addView(mSlidingLayout);
		return root;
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
	}
	
	public View createContentView(ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}

	private VSlidingPaneLayout mSlidingLayout;
	private PanelSlideListener mSlidePanelListener;
	
}
