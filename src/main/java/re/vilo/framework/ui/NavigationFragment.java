/*
 * Slide-back fragment for stack navigation. The back key slides it away, and once its pane closes
 * it asks the NavigationController from setCloseListener to finish it. It also holds a result
 * listener, a back listener, and a resume callback that onResume fires after the base lifecycle.
 * Repeated argument bundles are merged into one.
 */
package re.vilo.framework.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Field;

import re.vilo.framework.logging.Logger;

/**
 * 导航内容页。
 */
public class NavigationFragment extends HSlidingBackFragment implements KeyDownListener {

	public NavigationFragment() {
	}

	public void setResultHandler(ResultListener handler) {
		mResultHandler = handler;
	}

	public ResultListener getResultHandler() {
		return mResultHandler;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	      // Sets the support Fragment's private child fragment manager to null by reflection. Any
	      // failure, including a missing field, is printed and ignored, so detaching continues.
	      try {
	            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	            childFragmentManager.setAccessible(true);
	            childFragmentManager.set(this, null);
	        } catch (NoSuchFieldException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (IllegalStateException e) {
	        	e.printStackTrace();
	        } catch(Throwable e) {
	        	e.printStackTrace();
	        }
	}

	public boolean handleBackKey(int keyCode) {
		// Only the back key is consumed. It starts the slide-away, which ends in onPanelClosed.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			slideBack();
			return true;
		}
		
		return false;
	}

	@Override
	public final boolean onKeyDown(int keyCode) {
		return dispatchKeyDown(keyCode);
	}

	protected void handleMessage(Message msg) {
	}
	
	@Override
	public void onPanelClosed(View slideView) {
		super.onPanelClosed(slideView);
		// With no close listener set, closing the pane finishes nothing.
		if(mCloseListener != null)
			mCloseListener.finishFragment(this);
	}
	
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		// Exit transitions get no animation, and with nextAnim 0 no enter animation is loaded
		// either.
		if(!enter) {
			return null;
		}
		
		try {
			if(nextAnim == 0) {
				Logger.catchDebug("onCreateAnimation", "nextAnim == 0, return.");
				return null;
			}
			Animation a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			a.setAnimationListener(new PanelAnimationEndListener(this));
			return a;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs after super.onResume, so the fragment is already resumed when the callback fires.
		if(resumeCallback != null)
			resumeCallback.onTransitionEnd();
	}

	public void setResumeCallback(TransitionEndListener callbak) {
		resumeCallback = callbak;
	}

	public final void setCloseListener(NavigationController closeListener) {
		mCloseListener = closeListener;
	}

	public final NavigationController getCloseListener() {
		return mCloseListener;
	}

	public final void setBackListener(BackListener backListener) {
		mBackListener = backListener;
	}

	public final BackListener getBackListener() {
		return mBackListener;
	}
	
	public final boolean dispatchKeyDown(int keyCode) {
		// Guards overrides of handleBackKey: an exception is logged and the key is reported as not
		// handled.
		try {
			return handleBackKey(keyCode);
		} catch(Exception e) {
			Logger.catchException("onKeyDown", e);
		}
		
		return false;
	}

	private ResultListener mResultHandler = null;
	protected TransitionEndListener resumeCallback;
	protected NavigationFragmentHandler mMessageHandler = new NavigationFragmentHandler(this);
	private NavigationController mCloseListener;
	private BackListener mBackListener;
	private boolean argumentsApplied;

	@Override
	public void setArguments(Bundle args) {
		// Merges into the bundle already held, or starts from a copy of args.
		Bundle bundles = getArguments();
		if(bundles == null)
			bundles = new Bundle(args);
		else 
			bundles.putAll(args);
		
		// Only the first call reaches Fragment.setArguments. Later calls put their keys into the
		// bundle that getArguments already returns. For example, a second call with key b keeps
		// key a from the first call.
		if(!argumentsApplied) {
			argumentsApplied = true;
			super.setArguments(bundles);
		}
	}

}
