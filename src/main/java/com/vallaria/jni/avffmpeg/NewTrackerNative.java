/*
 * Native tracker API keyed by an opaque ByteBuffer handle. newTracker creates the handle, track,
 * resetTracker and setScaleFactor use it, and destroyTracker ends it; smoothPath needs no handle.
 * Libraries load through YoYoAV on class initialization.
 */
package com.vallaria.jni.avffmpeg;

import java.nio.ByteBuffer;

public class NewTrackerNative {
    public static native ByteBuffer newTracker();

    public static native float track(ByteBuffer buffer, byte[] frame, int w, int h, float[] points, float[] info);

    public static native void resetTracker(ByteBuffer buffer);

    public static native void destroyTracker(ByteBuffer buffer);

    public native static void setScaleFactor(ByteBuffer buffer, float value);

    public native static void smoothPath(double[] points, int count, double window, double order);

    static {
        YoYoAV.loadLibrarys();
    }
}
