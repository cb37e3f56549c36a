/*
 * JNI bridge whose static block loads the native libraries before any native method runs. Its
 * static methods upload YUV, YUVA or RGBA buffers into a GL texture by ID with the given strides.
 * Finalization calls destroyInstance, at whatever point the garbage collector runs it.
 */
package caldaren.vilo.im.gpuimagemodule;

import com.vallaria.jni.avffmpeg.YoYoAV;

public class GPUImageNative {
    static {
        YoYoAV.loadLibrarys();
    }

    private native int destroyInstance();

    public static native int updateYUVTexImage(int textureID, int width, int height, int yStride, int uStride, int vStride, java.nio.ByteBuffer yuv420pBuffer);

    public static native int updateYUVATexImage(int textureID, int width, int height, int yStride, int uStride, int vStride, int aStride, java.nio.ByteBuffer yuva420pBuffer);
    
    public static native int updateRGBATexImage(int textureID, int width, int height, int stride, java.nio.ByteBuffer argbBuffer);

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.destroyInstance();
    }
}
