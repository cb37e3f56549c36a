/*
 * Native liquify API. hhLiquifyCreate returns an opaque handle, hhLiquifyInit sets it up with
 * origin and destination points, hhLiquifyApply maps in to out, and hhLiquifyDestroy releases it.
 * hhTriangulate stands alone. Libraries load through YoYoAV.
 */
package com.vallaria.jni.avffmpeg;

import java.nio.ByteBuffer;

public class PLLiquifyNative {
    static {
        YoYoAV.loadLibrarys();
    }

    public native static int[] hhTriangulate(float[] points);

    public native static ByteBuffer hhLiquifyCreate();

    public native static void hhLiquifyInit(
            ByteBuffer __nativeHandle,
            float[] originPoints,
            float[] distPoints);

    public native static void hhLiquifyApply(
            ByteBuffer __nativeHandle,
            float[] out,
            float[] in
            );

    public native static void hhLiquifyDestroy(
            ByteBuffer __nativeHandle
    );
}
