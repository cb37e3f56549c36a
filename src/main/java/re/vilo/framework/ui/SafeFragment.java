/*
 * Support Fragment that logs every lifecycle callback, tagged with class name and instance, when
 * BaseApplication.debugMode was on at construction. On detach it also sets the base Fragment's
 * private mChildFragmentManager field to null through reflection. Subclasses keep both behaviours
 * by calling the super methods.
 */
package re.vilo.framework.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import re.vilo.framework.logging.Logger;

public class SafeFragment extends Fragment
{

	public SafeFragment()
	{
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		logLifecycle("onAttachImpl");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logLifecycle("onCreateImpl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		logLifecycle("onCreateViewImpl");
		// The base Fragment returns no view here, so subclasses that want one override this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		logLifecycle("onViewCreatedImpl");
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		logLifecycle("onActivityCreatedImpl");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		logLifecycle("onStartImpl");
		super.onStart();
	}

	@Override
	public void onResume()
	{
		logLifecycle("onResumeImpl");
		super.onResume();
	}

	@Override
	public void onPause()
	{
		logLifecycle("onPauseImpl");
		super.onPause();
	}

	@Override
	public void onStop()
	{
		logLifecycle("onStopImpl");
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		logLifecycle("onDestroyViewImpl");
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		logLifecycle("onDestroyImpl");
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		logLifecycle("onDetachImpl");
		super.onDetach();
        // Runs after super.onDetach. Every failure, from a missing field to any Throwable, is only
        // printed, so detach never fails here.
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

	public void logLifecycle(String msg)
	{
		if(mDebuggable)
		{
			// The message carries the simple class name and the toString of this instance, so
			// separate instances of one fragment class can be told apart.
			Logger.catchDebug("uimain_fragment", getClass().getSimpleName() + " " + this + " |msg:" + msg);
		}
	}

	private boolean mDebuggable;

	{
		// Read once per instance in an initializer, so changing debugMode later does not affect
		// fragments already created.
		mDebuggable = BaseApplication.debugMode;
	}
}
