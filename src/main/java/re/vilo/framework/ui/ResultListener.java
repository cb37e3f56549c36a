/*
 * Callback that receives a success flag and a Bundle of result data.
 */
package re.vilo.framework.ui;

import android.os.Bundle;

public interface ResultListener
{

	public abstract void onResult(boolean ok, Bundle data);
}
