// Stand-in for the desugar runtime's ThrowableExtension (Android build tooling, not published):
// on this JVM a throwable prints its own stack trace, suppressed ones included.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
