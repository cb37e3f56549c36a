/*
 * Keeps a process-wide list of activities in the order they were pushed, guarded by the class
 * lock, with the newest at the end.
 */
package re.vilo.framework.ui;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The app's live activities, in start order; BaseFragmentActivity adds and removes itself.
 */
public class ActivityStack {
    private static final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static synchronized void push(Activity activity) {
        // Removing first keeps each activity in the list once and moves a re-pushed one to the
        // top.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently started live activity, or null.
     */
    public static synchronized Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void finishAll() {
        ArrayList<Activity> copy;
        // The list is copied and cleared under the lock and finish runs outside it, so remove
        // calls made during finishing find nothing and cannot change the list being walked.
        synchronized (ActivityStack.class) {
            copy = new ArrayList<Activity>(activities);
            activities.clear();
        }
        // Finishes newest first and skips activities that are already finishing.
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
