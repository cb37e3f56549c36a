/*
 * Bridges Java and a native engine that builds warped face-mesh geometry and masks from a face
 * image. Static helpers copy bundled asset files into the images cache directory and load shared
 * models: face tensor, man or cat mouth model, and the cat detector. Each instance creates its own
 * native counterpart for one face index. Native code reports results through dataEventFromNative,
 * which stores triangle counts, direct coordinate buffers, masks, rectangles and the frame
 * timestamp list in public fields that rendering code reads later. indexForTimeStamp maps playback
 * time onto that timestamp list, so the list must arrive before it yields real frame indices.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.storage.AppDirectoryHelper;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STRect;
import com.vallaria.jni.avffmpeg.JniByteArray;
import com.vallaria.jni.avffmpeg.YoYoAV;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;

/**
 * Instance fields are written by dataEventFromNative as messages arrive. Static fields (model
 * type, image paths, faceExtraInfo, imageRGBA) are shared by every loader.
 */
public class CvMuglifeLoaderNative {

    protected static final String TAG = CvMuglifeLoaderNative.class.getSimpleName();

    /***************************************************************************
     * NATIVE METHODS
     ***************************************************************************/

    private native int createInstance();

    private native int destroyInstance();

    private native int nativeSetup(Object weakObj);

    public native int initAnimation(ByteBuffer jpegBuffer, int jpegLen, int direction, double framerate);

    public native void getTimestampList();

    public native int initSourceAvatar(int pointsCount, int rawImageWidth,
                                       float[] eyes, int threads, boolean filter, boolean verbose, float[] winsize);

    public native int initTargetAvatar(String moduleFile, String imageFile, float distance);

    public native int loadTargetAvatar(String moduleFile);

    public native int getTargetSize();

    public native float getModelTimeLength();

    public native int getTrianglesCount(int index);

    public native int updateCoordinate(int frameno, int frameWidth, int targetHeight, float[] eyes, float[] portraitArgTextureCoords);

    private native int updateMouthMask(int index, int leftX, int leftY, int rightX, int rightY, int topX, int topY);

    public native int updateEyeMask(int index, int frameno, int nouse2, int nouse, int nouse3);

    public native int setMinRectFlag(Boolean flag);

    public native int getMinRect();

    /**
     * 动画合成
     */
    public static native int mergeVideoData(ByteBuffer y, ByteBuffer uv, int yWidth, int yHeight, ByteBuffer yOut, ByteBuffer uvOut,
                                                                                                int uvWidth, int uvHeight, int rotation, int vertical_flip, ByteBuffer out);

    public static native int mergeVideoData3(ByteBuffer y, ByteBuffer uv, int yWidth, int yHeight, ByteBuffer yOut, ByteBuffer uvOut,
                                            int uvWidth, int uvHeight, int rotation, int vertical_flip, ByteBuffer out);


    public static native int mergeVideoData2(ByteBuffer y, ByteBuffer uv, int yWidth, int yHeight, ByteBuffer yOut, ByteBuffer uvOut,
                                                                                                int uvWidth, int uvHeight, int rotation, int vertical_flip, ByteBuffer out);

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

    public static final int TYPE_MAN = 0;
    public static final int TYPE_CAT = 1;

    /**
     * Set externally to TYPE_MAN or TYPE_CAT; static, so every loader sees the same value.
     */
    public static int mModelType = 0;
    public static String mModelWavPath = "";

    /**
     * The LUT path is filled lazily by the constructor or loadModelFile, and only when the file at
     * the current path does not exist.
     */
    public static String mImagePath;
    public static String mLutImagePath;
    public String mAvatarModelFile;

    public ImageSize mRefinedMouthMaskSize;
    public byte[] mRefinedMouthMask;
    public int isEyeClosed;
    public int typeMouseOptimize;
    public ByteBuffer mRefinedMouthVerticesBuffer;
    public ByteBuffer mRefinedMouthTextureCoordinatesBuffer;
    public ByteBuffer mOriginMouthVerticesBuffer;
    public ByteBuffer mOriginMouthTextureCoordinatesBuffer;

    public ByteBuffer mMuglifeVerticesBuffer;
    public ByteBuffer mMuglifeTextureCoordinatesBuffer;

    public ByteBuffer mSecMuglifeVerticesBuffer;
    public ByteBuffer mSecMuglifeTextureCoordinatesBuffer;

    public ByteBuffer mEyeVerticesBuffer;
    public ByteBuffer mEyeTextureCoordinatesBuffer;

    public int mTrianglesCount;
    public int mRefinedMouthTrianglesCount;
    public int mOrigindMouthTrianglesCount;
    public int mEyeTrianglesCount;
    public int mSecTrianglesCount;
    public byte[] mEyeMask;

    /**
     * EyeMask的宽高
     **/
    public ImageSize mEyeMaskSize;
    /**
     * Default zero; compare getStoreRankFromFace, which returns a score of the same type for
     * ranking detected faces.
     */
    public double rank = 0;
    public float mRefinedMouthGamma;
    public float[] eyeLineColor = new float[4];
    /**
     * 口型当前用的是哪哪个Lib
     */
    private static int lastLoadMouthType = -1;
    /**
     * Selects which face's landmarks currentLandmarks reads out of the shared faceExtraInfo.
     */
    public int mFaceIndex;
    public ImageSize mRefinedMouthSize;
    public byte[] mRefinedMouth;
    public CropRegion mRefinedMoutRect;
    public CropRegion mMinEyeRect;

    /**
     * Shared detection result read by currentLandmarks; must be assigned before that method is
     * called, since it is dereferenced without a null check.
     */
    public static FaceExtraInfo faceExtraInfo;

    /**
     * Cumulative frame timestamps delivered by MSG_GET_TIME_STAMP_LIST; stays null until that
     * message arrives.
     */
    public float[] mTimestampList;

    @Deprecated
    public static JniByteArray imageI420;

    public static JniByteArray imageRGBA;

    static {
        YoYoAV.loadLibrarys();
    }

    /**
     * Passing a WeakReference instead of this means the reference handed to native code does not
     * by itself keep the loader reachable, so finalize can still run and call destroyInstance.
     */
    public CvMuglifeLoaderNative(int faceIndex) {
        Logger.catchVerbose(TAG, "CvMuglifeLoaderNative init");
        nativeSetup(new WeakReference<>(this));
        createInstance();
        if (!FileUtils.exists(mLutImagePath)) {
            mLutImagePath = copyAssessFile("whitelut.png");
        }
        this.mFaceIndex = faceIndex;
    }

    /**
     * Loads the shared models once per process and switches the mouth model to the man variant.
     * Each asset is recopied to the cache directory before loading.
     */
    public static void loadModelFile() {
        loadFaceTensorFile(copyAssessFile("feature_tensor.dat"));
        loadManMouthModelFile();
        CvNeuralDetectorNative detectorNative = CvNeuralDetectorNative.getInstance();
        detectorNative.loadModel(copyAssessFile("cat_cnn.dat"));
        if (!FileUtils.exists(mLutImagePath)) {
            mLutImagePath = copyAssessFile("whitelut.png");
        }
    }

    /**
     * lastLoadMouthType starts at -1, so the first call always loads. After that, the native load
     * runs only when switching between man and cat, and repeated calls for the same type are
     * no-ops.
     */
    public static void loadManMouthModelFile() {
        if (lastLoadMouthType != TYPE_MAN) {
            loadMouthModelFile(copyAssessFile("mouth_model.dat"));
            lastLoadMouthType = TYPE_MAN;
        }
    }

    public static void loadCatMouthModelFile() {
        if (lastLoadMouthType != TYPE_CAT) {
            loadMouthModelFile(copyAssessFile("cat_mouth_model.dat"));
            lastLoadMouthType = TYPE_CAT;
        }
    }

    /**
     * Recopies the asset on every call and returns the cache path.
     */
    public String getLipSyncDataPath() {
        return copyAssessFile("lipsync.dat");
    }

    /**
     * The destination path is returned even when the copy fails. The failure is only logged, so
     * callers may receive a path to a missing or stale file.
     */
    private static String copyAssessFile(String fileName) {
        String dstFile = AppDirectoryHelper.getImagesCachePath() + File.separator + fileName;
        if (!CvMuglifeLoaderNative.copyAssetsResToSD(fileName, dstFile)) {
            Logger.catchError(TAG, "copyAssetsResToSD error, " + fileName);
        }
        return dstFile;
    }

    private static native int loadFaceTensorFile(String faceTensorFile);

    private static native int loadMouthModelFile(String mouthModelFile);

    /**
     * The time wraps modulo the last timestamp, so playback loops. For example, with a last value
     * of 0.12 and a time of 0.25 the query is 0.01. An empty or missing list returns 1, not 0.
     */
    public int indexForTimeStamp(double timeSmp) {
        if (mTimestampList != null && mTimestampList.length > 0) {
            double lastFloatValue = mTimestampList[mTimestampList.length - 1];
            BigDecimal result = new BigDecimal(timeSmp % lastFloatValue);
            return queryFrameIndex(result.doubleValue(), mTimestampList);
        } else {
            return 1;
        }
    }

    /**
     * Returns the index of the timestamp nearest distValue, preferring the right neighbour on a
     * tie. For stamps {0, 0.04, 0.08} and 0.05, the value falls between index 1 and 2 with
     * distances 0.01 and 0.03, so 1 is returned. Values at or below the first stamp return 0, and
     * values past the last return the final index.
     */
    private int queryFrameIndex(double distValue, float[] stamps) {
        if (distValue == 0) {
            return 0;
        }

        for (int i = 0; i < stamps.length - 1; i++) {
            if (stamps[i] >= distValue) {
                return i;
            } else if (stamps[i] < distValue && distValue <= stamps[i + 1]) {
                double distanceLeft = Math.abs(distValue - stamps[i]);
                double distanceRight = Math.abs(stamps[i + 1] - distValue);
                if (distanceLeft < distanceRight)
                    return i;
                else return i + 1;
            }
        }
        return stamps.length - 1;
    }

    /**
     * With at least one detected face, a fresh 212-float array is filled from the shared detection
     * result for this loader's face index. Otherwise reference points are mapped onto imageSize so
     * callers always get landmarks.
     */
    public float[] currentLandmarks(ImageSize imageSize) {
        int faceIndex = mFaceIndex;

        float[] output_NE;
        if (faceExtraInfo.faceCount > 0) {
            output_NE = new float[212];
            faceExtraInfo.fillLandmarks(output_NE, faceIndex);
        } else {
            output_NE = FaceSession.mapPointsToScreen(FaceSession.referencePoints, imageSize);
        }
        return output_NE;
    }

    /**
     * Dispatches on the message ordinal in ret. data2 and floatlen carry float payloads, data1 and
     * datalen carry byte payloads, and arg1, arg2 and arg3 carry per-message integers.
     */
    private static void dataEventFromNative(Object ref, int ret, byte[] data1, int datalen,
                                            float[] data2, int floatlen, int arg1, double arg2, int arg3) {
        final CvMuglifeLoaderNative loader = (CvMuglifeLoaderNative) ((WeakReference) ref).get();
        final MuglifeMessage muglifeResultCode = MuglifeMessage.fromOrdinal(ret);
        switch (muglifeResultCode) {
            // arg3 is the triangle count. Texture messages record it, and the matching vertex
            // message only replaces the buffer. A zero count leaves the previous buffer in place.
            case MSG_GET_TEX_WARPED_TRIANGLES:
                loader.mTrianglesCount = arg3;
                if (arg3 > 0 /* triangle count > 0*/) {
                    loader.mMuglifeTextureCoordinatesBuffer = getCoordinateBuffer(data2, floatlen);
                }

                break;

            case MSG_GET_VER_WARPED_TRIANGLES:
                if (arg3 > 0 /* triangle count > 0*/) {
                    loader.mMuglifeVerticesBuffer = getCoordinateBuffer(data2, floatlen);
                }

                break;

            case MSG_GET_SEC_TEX_WARPED_TRIANGLES:
                loader.mSecTrianglesCount = arg3;
                if (arg3 > 0 /* triangle count > 0*/) {
                    loader.mSecMuglifeTextureCoordinatesBuffer = getCoordinateBuffer(data2, floatlen);
                }

                break;

            case MSG_GET_SEC_VER_WARPED_TRIANGLES:
                if (arg3 > 0 /* triangle count > 0*/) {
                    loader.mSecMuglifeVerticesBuffer = getCoordinateBuffer(data2, floatlen);
                }

                break;

            // Eye buffers are replaced regardless of the triangle count.
            case MSG_GET_EYE_TEX_WARPED_TRIANGLES:
                loader.mEyeTrianglesCount = arg3;
                loader.mEyeTextureCoordinatesBuffer = getCoordinateBuffer(data2, floatlen);
                break;

            case MSG_GET_EYE_VER_WARPED_TRIANGLES:
                loader.mEyeVerticesBuffer = getCoordinateBuffer(data2, floatlen);
                break;
            // The first four floats are the eye line colour, arg1 is the closed flag, and data1 is
            // a mask of width arg2 and height arg3.
            case MSG_GET_EYE_MASK:
                System.arraycopy(data2, 0, loader.eyeLineColor, 0, 4);
                loader.isEyeClosed = arg1;

                loader.updateEyeMask(data1, datalen, (int) arg2, arg3);
                break;
            // For mouth geometry a zero count clears the buffer instead of keeping the old one.
            case MSG_GET_MOUTH_TEX_ORIGIN_TRIANGLES:
                loader.mOrigindMouthTrianglesCount = arg3;
                if (arg3 == 0) {
                    loader.mOriginMouthTextureCoordinatesBuffer = null;
                } else {
                    loader.mOriginMouthTextureCoordinatesBuffer = getCoordinateBuffer(data2, floatlen);
                }
                break;
            case MSG_GET_MOUTH_VER_ORIGIN_TRIANGLES:
                loader.mOrigindMouthTrianglesCount = arg3;
                if (arg3 == 0) {
                    loader.mOriginMouthVerticesBuffer = null;
                } else {
                    loader.mOriginMouthVerticesBuffer = getCoordinateBuffer(data2, floatlen);
                }
                break;
            case MSG_GET_MOUTH_TEX_REFINED_TRIANGLES:
                loader.mRefinedMouthTrianglesCount = arg3;
                if (arg3 == 0) {
                    loader.mRefinedMouthTextureCoordinatesBuffer = null;
                } else {
                    loader.mRefinedMouthTextureCoordinatesBuffer = getCoordinateBuffer(data2, floatlen);
                }
                break;
            case MSG_GET_MOUTH_VER_REFINED_TRIANGLES:
                loader.mRefinedMouthTrianglesCount = arg3;
                // A zero refined-mouth vertex count resets the whole refined-mouth state to empty
                // and restores gamma to 1, so stale mouth imagery is not drawn.
                if (arg3 == 0) {
                    loader.mOriginMouthVerticesBuffer = null;
                    loader.mRefinedMouthVerticesBuffer = null;
                    loader.mRefinedMoutRect = CropRegion.EMPTY;
                    loader.mRefinedMouthMask = null;
                    loader.mRefinedMouthMaskSize = ImageSize.EMPTY;
                    loader.mRefinedMouth = null;
                    loader.mRefinedMouthSize = null;
                    loader.mRefinedMouthGamma = 1f;
                } else {
                    loader.mRefinedMouthVerticesBuffer = getCoordinateBuffer(data2, floatlen);
                }
                break;
            case MSG_GET_REFINED_MOUTH:
                loader.updateRefinedMouth(data1, datalen, (int) arg2, arg3);
                break;
            case MSG_GET_REFINED_MOUTH_MASK:
                loader.updateRefinedMouthMask(data1, datalen, (int) arg2, arg3);
                break;
            case MSG_GET_REFINED_MOUTH_RECT:
                // Accepts only exactly five floats: the four rectangle values followed by the
                // gamma. Any other length keeps the previous rectangle and gamma.
                if (floatlen == 5) {
                    loader.mRefinedMoutRect = new CropRegion(data2[0], data2[1], data2[2], data2[3]);
                    loader.mRefinedMouthGamma = data2[4];
                }
                break;

            case MSG_GET_MIN_EYE_RECT:
                // Here the four integer slots (floatlen, arg1, truncated arg2, arg3) carry the
                // rectangle instead of float data.
                CropRegion rect_ret = new CropRegion(floatlen, arg1, (int) arg2, arg3);
                loader.mMinEyeRect = rect_ret;
                Logger.catchVerbose(TAG, "MSG_GET_MIN_EYE_RECT rect: " + loader.mMinEyeRect.toString());
                break;

            case MSG_GET_TIME_STAMP_LIST:
                // Replaces the list wholesale with a copy of the first floatlen values.
                loader.mTimestampList = new float[floatlen];
                System.arraycopy(data2, 0, loader.mTimestampList, 0, loader.mTimestampList.length);
                break;

            default:
                Logger.catchError(TAG, "dataEventFromNative error ");
                break;
        }
    }

    /**
     * Allocates floatlen * 4 bytes of direct, native-order memory. Writing through the float view
     * leaves the byte buffer's own position at 0, so it can be handed straight to consumers; 18
     * floats give a 72-byte buffer.
     */
    public static ByteBuffer getCoordinateBuffer(float[] data2, int floatlen) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(floatlen * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(data2);
        return buffer;
    }

    /**
     * Unpacks the three sizes into width/height pairs in the native parameter order: local,
     * refined and source.
     */
    public void updateMouthMaskWithJava(int currentIndex, ImageSize localWaveSize, ImageSize refinedWaveSize, ImageSize refinedSrcSize) {
        this.updateMouthMask(currentIndex, localWaveSize.width, localWaveSize.height,
                refinedWaveSize.width, refinedWaveSize.height,
                refinedSrcSize.width, refinedSrcSize.height);
    }

    /**
     * The mask array is reused when the length matches and reallocated otherwise. The bytes are
     * copied, so the caller's array is not retained.
     */
    private void updateEyeMask(byte[] eyemask, int length, int w, int h) {
        if (mEyeMask == null || mEyeMask.length != length) {
            mEyeMask = new byte[length];
        }
        System.arraycopy(eyemask, 0, mEyeMask, 0, length);
        mEyeMaskSize = new ImageSize(w, h);
    }

    /**
     * Same reuse-or-reallocate copy as updateEyeMask, with the size recorded alongside.
     */
    private void updateRefinedMouthMask(byte[] mask, int length, int w, int h) {
        if (mRefinedMouthMask == null || mRefinedMouthMask.length != length) {
            mRefinedMouthMask = new byte[length];
        }
        System.arraycopy(mask, 0, mRefinedMouthMask, 0, length);
        mRefinedMouthMaskSize = new ImageSize(w, h);
    }

    /**
     * Same copy pattern for the refined mouth image and its dimensions.
     */
    private void updateRefinedMouth(byte[] mouth, int length, int w, int h) {
        if (mRefinedMouth == null || mRefinedMouth.length != length) {
            mRefinedMouth = new byte[length];
        }
        System.arraycopy(mouth, 0, mRefinedMouth, 0, length);
        mRefinedMouthSize = new ImageSize(w, h);
    }

    /**
     * Any exception, including a missing asset, is logged and turned into false rather than
     * propagated.
     */
    private static boolean copyAssetsResToSD(String patchFilename, String dstFile) {
        boolean ret = true;
        try {
            InputStream is = BaseApplication.getInstance().getAssets().open(patchFilename);
            FileUtils.writeStream(is, dstFile);
        } catch (Exception e) {
            ret = false;
            Logger.catchException(TAG, e);
        }
        return ret;
    }

    /**
     * The score is the square root of the face rectangle's area times the detection score cubed. A
     * 100x64 box gives sqrt(6400) = 80, and with score 0.5 that is 80 * 0.125 = 10. A null face
     * scores 0.
     */
    public static double getStoreRankFromFace(STMobile106 currentFace) {
        if (null == currentFace) {
            return 0;
        }

        STRect rect = currentFace.getRect();
        int rectWidth = rect.right - rect.left;
        int rectHeight = rect.bottom - rect.top;
        return Math.sqrt((float) (rectWidth * rectHeight)) * currentFace.getScore() * currentFace.getScore() * currentFace.getScore() / 1f;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * The native instance is destroyed before the superclass finaliser, and the finally block
     * guarantees super.finalize runs even if destroyInstance throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            destroyInstance();
        } finally {
            super.finalize();
        }
    }
}
