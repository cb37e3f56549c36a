// Stand-in for the obfuscated block monitor's context (debug tool, not served; used only behind
// AppConfig.debugFlag): the settings the monitor runs with.
package com.b.a.a;

public class b {

    /** Main-thread messages slower than this many milliseconds count as blocks. */
    public int a() {
        return 1000;
    }
}
