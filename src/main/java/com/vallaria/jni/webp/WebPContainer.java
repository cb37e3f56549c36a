/*
 * Loads the "yoyowebp" native library and exposes a native call that takes a WebP path and a
 * target directory and returns a list of WebPMuxParams.
 */
package com.vallaria.jni.webp;

import java.util.ArrayList;

public class WebPContainer {
    private static int count;
    private static int handle = -1;

    public static native ArrayList<WebPMuxParams> demuxWebPFiles(String webPPath, String targetDir);

    static {
        System.loadLibrary("yoyowebp");
    }
}
