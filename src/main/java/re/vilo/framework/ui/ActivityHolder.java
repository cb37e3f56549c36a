/*
 * Gives static access to the activity at the top of ActivityStack.
 */
package re.vilo.framework.ui;

import android.app.Activity;

public class ActivityHolder
{

	public static Activity currentActivity()
	{
		return ActivityStack.topActivity();
	}
}
