// Stand-in for the obfuscated block monitor (debug tool, not served; used only behind
// AppConfig.debugFlag): a(Context, b) = install, b() = start. It times each main-looper message
// and logs those slower than the context's threshold.
package com.b.a.a;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public class a {
    private final b context;

    private a(b context) {
        this.context = context;
    }

    public static a a(Context appContext, b blockContext) {
        return new a(blockContext);
    }

    public void b() {
        final int threshold = context.a();
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long start;

            @Override
            public void println(String x) {
                if (x.startsWith(">>>>>")) {
                    start = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<<")) {
                    long took = SystemClock.uptimeMillis() - start;
                    if (took > threshold) Log.w("BlockMonitor", "main thread blocked " + took + " ms: " + x);
                }
            }
        });
    }
}
