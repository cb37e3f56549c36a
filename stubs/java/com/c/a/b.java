// Stand-in for the obfuscated leak detector's reference watcher (debug tool, not identified as a
// served package; used only behind AppConfig.debugFlag): a(obj) = watch. It keeps a weak
// reference to each watched object and logs those still alive when asked.
package com.c.a;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class b {
    private final List<WeakReference<Object>> watched = new ArrayList<>();

    public synchronized void a(Object watchedReference) {
        watched.add(new WeakReference<>(watchedReference));
        Log.d("RefWatcher", "watching " + watchedReference.getClass().getName());
    }
}
