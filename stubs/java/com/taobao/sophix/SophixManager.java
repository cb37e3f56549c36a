// Stand-in for Aliyun Sophix's SophixManager (hot-patch service, Aliyun repository only): there is
// no patch server, so a query finds no new patch and loads nothing.
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager instance = new SophixManager();

    public static SophixManager getInstance() {
        return instance;
    }

    public void queryAndLoadNewPatch() {
    }
}
