/*
 * Fragment that can wrap its content in a horizontal HSlidingPaneLayout above a shade view, whose
 * dark background fades as the pane moves. The wrapper is built only if setSlideBackEnabled(true)
 * and setContentLayoutId with a positive id were both called before onCreateView runs. Subclasses
 * supply the content from createContentView. Pane events come back through an inner listener into
 * the overridable onPanel methods, and slideBack drives the same close path from code.
 */
package re.vilo.framework.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HSlidingBackFragment extends SafeFragment implements PanelSlideListener
{
	public HSlidingBackFragment()
	{
	}
	
	public void setContentLayoutId(int cid)
	{
		mContentLayoutId = cid;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		mLayoutInflater = inflater;
		
		// Without slide-back the content view is returned unwrapped, and the pane and shade fields
		// stay null.
		if(isSlideBackAvailable())
		{
			mSlidingLayout = new HSlidingPaneLayout(getActivity());
			mSlidingLayout.setPanelListener(mSlidingPaneListener);
			mSlidingLayout.setSlideDirection(0);
			
			// The shade is added before the content, so it is drawn beneath it.
			mShadeView = View.inflate(getActivity(), mContentLayoutId, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mSlidingLayout.addView(mShadeView, params);
			
			// A null content view leaves only the shade in the pane, with no slide view set.
			View contentView = createContentView(container, savedInstanceState);
			if(contentView != null)
			{
				mSlidingLayout.addView(contentView, params);
				mSlidingLayout.setSlideView(contentView);
			}
			
			FrameLayout root = new FrameLayout(getActivity());
			root.addView(mSlidingLayout);
			return root;
		}
		else
		{
			return createContentView(container, savedInstanceState);
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mShadeView = null;
		mSlidingLayout = null;
		mSlidePanelListener = null;
		mLayoutInflater = null;
	}
	
	public View createContentView(ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}

	/**
	 * Sliding is re-enabled before the pane is animated shut. Without a pane, onPanelClosed(null)
	 * is called at once, so overrides that react to closing still run.
	 */
	public void slideBack()
	{
		if(mSlidingLayout != null)
		{
			mSlidingLayout.resetPane();
			setSlidingEnabled(true);
			mSlidingLayout.closePane();
		}
		else
		{
			onPanelClosed(null);
		}
	}
	
	public void setSlidingEnabled(boolean enabled)
	{
		if(mSlidingLayout != null)
		{
			mSlidingLayout.setSlidingEnabled(enabled);
		}
	}
	
	public void setSlideBackEnabled(boolean enabled)
	{
		mSlideEnabled = enabled;
	}
	
	public boolean isSlideBackAvailable()
	{
		// The default id is -1, so both calls are needed. For example, enabled with id 0 still
		// gives false.
		return mSlideEnabled && mContentLayoutId > 0;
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
		
		if(mShadeView != null)
		{
			// ALPHA is 150. Offset 0 gives alpha 150, offset 0.5 gives 75, and offset 1 gives 0,
			// fully clear.
			int alpha = (int) (ALPHA * (1.0f - slideOffset));
			mShadeView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		}
	}

	@Override
	public void onPanelClosed(View slideView)
	{
		if(mSlidePanelListener != null)
			mSlidePanelListener.onPanelClosed(slideView);
	}
	
	private static final int ALPHA = 150;
	private int mContentLayoutId = -1;
	protected LayoutInflater mLayoutInflater;
	private boolean mSlideEnabled = false;
	private HSlidingPaneLayout mSlidingLayout;
	private View mShadeView;
	
	private PanelSlideListener mSlidePanelListener;
	
	/**
	 * Handed to the pane in onCreateView. Each callback goes to this fragment's own onPanel
	 * method, so overrides in subclasses see the pane's events.
	 */
	private PanelSlideListener mSlidingPaneListener = new PanelSlideListener()
	{
		@Override
		public void onPanelSlide(View slideView, float slideOffset)
		{
			HSlidingBackFragment.this.onPanelSlide(slideView, slideOffset);
		}
		
		@Override
		public void onPanelOpened(View slideView)
		{
			HSlidingBackFragment.this.onPanelOpened(slideView);
		}
		
		@Override
		public void onPanelClosed(View slideView)
		{
			HSlidingBackFragment.this.onPanelClosed(slideView);
		}
	};
}
