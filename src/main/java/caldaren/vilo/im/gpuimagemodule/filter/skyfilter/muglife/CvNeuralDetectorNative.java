/*
 * Detects cat faces natively in a bitmap and converts the result into the same face structures
 * used for human faces. detectCatFace converts the bitmap to RGBA, records its size and calls
 * native detect. Native code answers through dataEventFromNative, and updateCatFaceInfo then
 * builds a fresh FaceExtraInfo from flat landmark coordinates and per-point completion flags.
 * Callers read the latest result through getFaceExtraInfo. A shared instance is offered through
 * getInstance.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;

import com.solreno.geometry.ImageSize;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STRect;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.JniByteArray;
import com.vallaria.jni.avffmpeg.YoYoAV;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger;

public class CvNeuralDetectorNative {

    private static final String TAG = CvNeuralDetectorNative.class.getSimpleName();

    /***************************************************************************
     * NATIVE METHODS
     ***************************************************************************/

    private native int createInstance();

    private native int destroyInstance();

    private native int nativeSetup(Object weakObj);

    public native int loadModel(String cnnModelFile);

    private native int detect(ByteBuffer imageRGBA, int width, int height, double timeStamp);

    /***************************************************************************
     * NATIVE VARS
     ***************************************************************************/

    private long nativeHandle;

    /**
     * Starts at zero and is never set in Java code.
     */
    private long mCallbackNativeContext = 0;
    @SuppressWarnings("unused")
    private int mNativeContext = 0; // accessed by native methods

    /***************************************************************************
     * CALLBACK | MSG FROM NATIVE CODE
     ***************************************************************************/

    /**
     * 人脸检测框
     */
    private FaceExtraInfo faceExtraInfo;

    /**
     * Size of the image most recently passed to detectCatFace; copied into each FaceExtraInfo
     * built from a detection.
     */
    private ImageSize detectSize;

    /**
     * Kept in a field so the converted RGBA data stays reachable after detect, and callers can
     * fetch it with getImageRGBA.
     */
    private JniByteArray imageRGBA;

    static {
        YoYoAV.loadLibrarys();
    }

    /**
     * Returns the detector held by NeuralDetectorHolder. The constructor remains public, so
     * separate instances can still be created.
     */
    public static CvNeuralDetectorNative getInstance() {

        return NeuralDetectorHolder.detector;
    }

    public CvNeuralDetectorNative() {

        detectSize = ImageSize.EMPTY;

        Logger.catchVerbose(TAG, "CvNeuralDetectorNative init");
        nativeSetup(new WeakReference<>(this));
        createInstance();
    }

    /**
     * Every message is logged. Only MSG_DETECT_INFO is acted on: arg1 is the face count, arg3 the
     * landmarks per face, data2 the coordinates and data1 the per-point completion flags.
     */
    private static void dataEventFromNative(Object ref, int ret, byte[] data1, int datalen, float[] data2, int floatlen, int arg1, double arg2, int arg3) {
        CvNeuralDetectorNative loader = (CvNeuralDetectorNative) ((WeakReference) ref).get();
        Logger.catchVerbose(TAG, " what: " + DetectMessage.fromOrdinal(ret) + " datalen:" + datalen + " floatlen: " + floatlen + " arg1: " + arg1 + " arg2:" + arg2 + " arg3: " + arg3);
        DetectMessage detectMessage = DetectMessage.fromOrdinal(ret);
        switch (detectMessage) {
            case MSG_DETECT_INFO:
                loader.updateCatFaceInfo(arg1, data2, arg3, data1);
                break;
            default:
                break;
        }
    }

    public FaceExtraInfo getFaceExtraInfo() {
        return faceExtraInfo;
    }

    public JniByteArray getImageRGBA() {
        return imageRGBA;
    }

    /**
     * 本地检测猫脸人脸
     */
    public void detectCatFace(Bitmap bitmap) {

        // detectSize is set before detect so the result built in updateCatFaceInfo carries this
        // image's size. The timestamp passed is always 0.
        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        this.imageRGBA = ColorConversionNative.getJniDataFromBitmap(bitmap);

        detectSize = new ImageSize(width, height);
        this.detect(this.imageRGBA.getHandle(), width, height, 0L);
    }

    /**
     * 将Native 数据结构转换成Java的结构
     *
     * @param faceCount    猫脸数
     * @param landmarkNum  每张猫脸的关键点数
     */
    private void updateCatFaceInfo(int faceCount, float[] landMarksArray, int landmarkNum, byte[] isLandMarkCompleted) {
        Logger.catchVerbose(TAG, "faceCount: " + faceCount + "  landmarkNum:" + landmarkNum);
        // Convert the faces
        final float[][] catFaceLandmarks = new float[faceCount][landmarkNum];
        final STMobile106[] faces = new STMobile106[faceCount];

        for (int i = 0; i < faceCount; i++) {
            final STPoint[] points = new STPoint[landmarkNum];

            // 设置初始值
            STRect rect = new STRect(0, 0, 0, 0);

            int faceOffset = i * landmarkNum * 2;
            for (int p = 0; p < landmarkNum; p++) {
                int landMarkOffset = faceOffset + p * 2;
                points[p] = new STPoint(landMarksArray[landMarkOffset], landMarksArray[landMarkOffset + 1]);
                catFaceLandmarks[i][p] = isLandMarkCompleted[p] == 0 ? 0 : 1;
            }
            faces[i] = new STMobile106(rect, 0.0f, points, 0.0f, 0.0f, 0.0f, 0.0f, 0);
        }

        FaceExtraInfo extraInfo = new FaceExtraInfo();
        extraInfo.dataSize = this.detectSize;
        extraInfo.faceCount = faceCount;
        extraInfo.faces = faces;
        extraInfo.landmarkBuffer = catFaceLandmarks;
        this.faceExtraInfo = extraInfo;
    }

    /**
     * Unlike the loader, the superclass finaliser runs first and the native instance is destroyed
     * afterwards.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.destroyInstance();
    }
}
