/*
 * Shows a full-screen, untitled loading screen with no transition animation and hands itself to a
 * LoadDexTask that runs the loading work. Back presses are swallowed so the screen stays up while
 * the task runs. A helper looks up a process name by pid among the running app processes.
 */
package zenlabex.vilo.im.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import zenlabex.vilo.im.R;
import re.vilo.framework.logging.Logger;

public class LoadResActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.catchDebug("loadDex", "LoadResActivity onCreate");
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

        setContentView(R.layout.activity_load_res);

        LoadDexTask loadDexTask = new LoadDexTask(this);
        loadDexTask.execute();
    }

    /**
     * Left empty on purpose: without the super call, the back key does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Returns null when no running process has the pid or when the lookup throws.
     */
    final String getProcessNameByPid(int pid) {
        try {
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (final ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (final Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
