/*
 * Java side of a native face-blend engine. Construction loads the libraries, passes the native
 * layer a weak reference to this object and creates the native instance. Native code then calls
 * the static dataEventFromNative, which routes each message type to an update of a public field:
 * triangle coordinate buffers and count, Poisson and smooth-skin masks, blended image bytes, or
 * landmarks. Callers invoke the native methods and then read those fields. finalize destroys the
 * native instance.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.newyear;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;

import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.YoYoAV;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger;

/**
 *     人脸换脸的native算法接口
 *
 */
public class CvNeuralAvatarFaceBlendNative {
    private static final String TAG = "CvNeuralAvatarFaceBlendNative";

    static {
        YoYoAV.loadLibrarys(); // 加载native层so的依赖so库
    }
    private long nativeHandle;

    public CvNeuralAvatarFaceBlendNative(){
        Logger.catchVerbose(TAG,"CvNeuralAvatarFaceBlendNative init");
        // A weak reference lets this object be collected even though the native side holds it; the
        // reference is passed before the native instance is created.
        nativeSetup(new WeakReference<CvNeuralAvatarFaceBlendNative>(this));
        createInstance();
    }

    /**
     *
     * @param refThis 当前类弱引用
     * @param what  回调方法，根据给定方法区分数据
     * @param data1  byte型数组
     * @param arg1  byte数组长度
     * @param data2  float型数组
     * @param arg2  float数组长度
     * @param arg3 未使用
     * @param arg4 byte数组宽度
     * @param arg5 byte数组高度，或三角形数量
     */
    private static void dataEventFromNative(Object refThis, int what, byte[] data1, int arg1, float[] data2, int arg2, int arg3, double arg4, int arg5) {
        // Unwraps the weak reference; if the object is already collected the message is logged and
        // dropped.
        CvNeuralAvatarFaceBlendNative thisRef = (CvNeuralAvatarFaceBlendNative) ((WeakReference) refThis).get();
        if (thisRef == null) {
            Logger.catchError(TAG, "thisRef is error " + Logger.currentStackTrace());
            return;
        }
        // An unrecognised code maps to MSG_UNKNOW, which no case handles, so that message is
        // ignored.
        switch (MsgType.fromOrdinal(what)) {
            case MSG_GET_TEX_ALIGNED_TRIANGLE:
            case MSG_GET_TEX_TRIANGLE_LIST:
                // 纹理坐标集更新
                thisRef.mMeshTrianglesCount = arg5;
                thisRef.mMeshTextureCoordinatesBuffer = CvMuglifeLoaderNative.getCoordinateBuffer(data2, arg2);
                break;
            case MSG_GET_VER_ALIGNED_TRIANGLE:
            case MSG_GET_VER_TRIANGLE_LIST:
                // 顶点坐标集更新
                thisRef.mMeshTrianglesCount = arg5;
                thisRef.mMeshlifeVerticesBuffer = CvMuglifeLoaderNative.getCoordinateBuffer(data2, arg2);
                break;
            case MSG_GET_POISSON_MASK:
                // 更新泊松融合的Mask
                thisRef.updatePoissonMask(data1, arg1, (int) arg4, arg5);
                break;
            case MSG_GET_SMOOTH_FACE_MASK:
                // 更新平滑皮肤的Mask
                thisRef.updateSmotthMask(data1, arg1, (int) arg4, arg5);
                break;
            case MSG_GET_FACE_BLEND_IMAGE_LANDMARKS:
                Logger.catchVerbose("CvNeuralAvatarFaceBlendNative", " what: " + MsgType.fromOrdinal(what) + " len:" + arg1+ " floatlen: "+arg2+" dvaL:"+arg4+" val: "+arg5);
                // 更新换脸图片的byte[]
                thisRef.updateFaceBlendImg(data1, arg1, (int) arg4, arg5);
                break;
            case MSG_LOAD_LANDMARKS: // 特征点
                thisRef.setLoadLandmarks(data2, arg2);
                break;
            case MSG_GET_ALIGNED_LANDMARKS:
                thisRef.setAlignedLandmarks(data2, arg2);
                break;
        }
    }

    private void setLoadLandmarks(float[] data2, int arg2) {
        // Copies the first arg2 floats into a new array; arg2 larger than data2.length throws.
        mLoadLandmarks = new float[arg2];
        System.arraycopy(data2, 0, mLoadLandmarks, 0, arg2);
    }
    private void setAlignedLandmarks(float[] data2, int arg2) {
        mAlignedLandmarks = new float[arg2];
        System.arraycopy(data2, 0, mAlignedLandmarks, 0, arg2);
    }

    /**
     * Reuses the existing buffer when the length matches and otherwise allocates a new one. The
     * size object is replaced on every call. The same pattern holds for the smooth mask and the
     * blended image below.
     */
    private void updatePoissonMask(byte[] data1, int length, int width, int height) {
        if (mPoissonBlendMask == null || mPoissonBlendMask.length != length)
            mPoissonBlendMask = new byte[length];

        System.arraycopy(data1, 0, mPoissonBlendMask, 0, length);
        mPoissonBlendMaskSize = new ImageSize(width, height);
    }

    private void updateSmotthMask(byte[] data1, int length, int width, int height) {
        if (mSmoothMask == null || mSmoothMask.length != length)
            mSmoothMask = new byte[length];

        System.arraycopy(data1, 0, mSmoothMask, 0, length);
        mSmoothMaskSize = new ImageSize(width, height);
    }

    private void updateFaceBlendImg(byte[] data1, int length, int width, int height) {
        if (mFaceBlendImg == null || mFaceBlendImg.length != length)
            mFaceBlendImg = new byte[length];

        System.arraycopy(data1, 0, mFaceBlendImg, 0, length);
        mFaceBlendImgSize = new ImageSize(width, height);
    }

    private int mNativeContext = 0;

    public native int loadLandmarks(String path);
    public native int saveLandmarks();

    public native int setLutTable(String table);

    public native int setTarget();
    public native int setTarget(String path, float[] polygon, int polySize);
    public native int setTargetLandmarks(int width, int height, float[] landmarks, int landmarksSize);


    public native int setSource(String path, float[] polygon, int polySize);
    public native int setSourceLandmarks(int width, int height, float[] landmarks, int landmarksSize);

    public native int stretchFaceContour();
    public native int transformForFaceBlend(long handle);
    public native int getTriangleListToDrawSource(int wTarget, int hTarget, int chTarget, int wSource, int hSource, int chSource);
    private native int createInstance();
    public native int blendFace();
    private native int destroyInstance();
    public native int getSmoothFaceMask();
    public native int getPoissonBlendMask();
    public native int getAlignedLandmarks();
    public native int getAlignedTriangleListToRedrawTarget(int wTarget, int hTarget, int chTarget, int wSource, int hSource, int chSource);
    private native int nativeSetup(Object cvRef);

    /**
     * Public result fields, written only by the native callbacks above; each stays null or zero
     * until its message has arrived.
     */
    public byte[] mSmoothMask;
    public ImageSize mSmoothMaskSize;
    public byte[] mPoissonBlendMask;
    public ImageSize mPoissonBlendMaskSize;
    public byte[] mFaceBlendImg;
    public ImageSize mFaceBlendImgSize;
    public float[] mAlignedLandmarks;
    public float[] mLoadLandmarks;
    public ByteBuffer mMeshTextureCoordinatesBuffer;
    public ByteBuffer mMeshlifeVerticesBuffer;
    public int mMeshTrianglesCount;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroyInstance();
    }
}
