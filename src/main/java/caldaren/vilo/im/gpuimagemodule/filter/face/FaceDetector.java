/*
 * Turns pixel data into FaceExtraInfo results through one native human-action handle. detectFrame
 * takes an I420 buffer already cropped to the target rect. detectWithRotation crops and converts
 * other formats first, and detect feeds an ARGB_8888 Bitmap through detectFromBuffer. Each result
 * is a new FaceExtraInfo with the crop size as dataSize; the filters compare it frame to frame to
 * decide when to call reset. Instance creation and teardown are queued on the shared dispatch
 * queue, while reset and the detect calls run on the caller's thread.
 */
package caldaren.vilo.im.gpuimagemodule.filter.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.solreno.DispatchQueue;
import com.solreno.geometry.ImageSize;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STRect;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.JniByteArray;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

/**
 * Wraps the native human-action tracker. The instance is created on the thread that
 * DispatchQueue.runOnSharedQueueAsync dispatches to, so detect calls made before that runs may hit
 * an instance that has no model loaded yet.
 */
public class FaceDetector {

    private static final String TAG = FaceDetector.class.getSimpleName();

    /**
     * Passed to the native instance as a float parameter in setMode.
     */
    private final int maxFaceCount = 6;// 最大支持检测人脸数

    /**
     * One native handle per detector; setMode destroys and recreates the instance inside it rather
     * than replacing the handle.
     */
    private STMobileHumanActionNative humanActionNative;
    private STMode mode;
    /**
     * Fixed at 0.20 in both constructors and passed as the second native parameter in setMode.
     */
    private float threshold;

    /**
     * Behaves like the public constructor called with STVideo.
     */
    private FaceDetector() {
        humanActionNative = new STMobileHumanActionNative();
        threshold = 0.20f; // 基本检测阈值

        // setMode runs later on the shared queue; the constructor returns before any instance
        // exists.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            setMode(STMode.STVideo);
        });
    }

    public FaceDetector(STMode mode) {
        humanActionNative = new STMobileHumanActionNative();
        threshold = 0.20f; // 基本检测阈值

        DispatchQueue.runOnSharedQueueAsync(() -> {
            setMode(mode);
        });
    }

    /**
     * A failed check is only logged; nothing here throws or disables detection.
     */
    public static void checkLicense() {
        if (!LicenseChecker.check(BaseApplication.getInstance())) {
            GlErrorLog.info("sense time license error!");
        }
    }

    /**
     * Runs on the calling thread at once, unlike setMode and destroy, which are queued.
     */
    public void reset() {
        humanActionNative.reset();
    }

    /**
     * Queued, so destroy returns before the native instance is torn down.
     */
    public void destroy() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            humanActionNative.destroyInstance();
        });
    }

    public void setMode(STMode mode) {
        // Load an instance
        humanActionNative.destroyInstance();
        int result = -1;
        // Both modes load the same asset and differ only in the creation config value. result
        // stays -1 only if no case runs.
        switch (mode) {
            case STVideo:
                result = humanActionNative.createInstanceFromAssetFile("Action_5.4.0.model", 131440,
                        BaseApplication.getInstance().getAssets());
                break;
            case STImage:
                result = humanActionNative.createInstanceFromAssetFile("Action_5.4.0.model", 328000,
                        BaseApplication.getInstance().getAssets());
                break;
        }
        // The three parameters are set after creation in either mode: the second is threshold and
        // the third maxFaceCount, 6.0.
        humanActionNative.setParam(0x00000001, 320.f);
        humanActionNative.setParam(0x00000002, threshold);
        humanActionNative.setParam(0x00000003, (float) maxFaceCount);

        this.mode = mode;

        GlErrorLog.info("the result for createInstance for human_action is " + result);
    }

    public FaceExtraInfo detect(Bitmap bitmap) {
        // Any other config, or a null bitmap, logs and returns null instead of a result.
        if (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            // 转换成yuv需要确保Bitmap不为空
            JniByteArray imageDataCopyBuffer =
                    ColorConversionNative.getJniDataFromBitmap(bitmap);
            FaceExtraInfo faceInfo = detectFromBuffer(imageDataCopyBuffer, bitmap.getWidth(), bitmap.getHeight());
            // The pixel copy is freed as soon as detection returns, because detectWithRotation
            // keeps no reference to it.
            imageDataCopyBuffer.freeByteArray();
            return faceInfo;
        } else {
            Logger.catchError(TAG, "bitmap is null or config argb");
        }
        return null;
    }

    private FaceExtraInfo detectFromBuffer(JniByteArray frameData, int width, int height) {
        // Fixed choices for still images: rotation 0, crop mode 3 and format 9, which sends the
        // data through the I420 conversion. getTrackFlag(1) gives 65537.
        Rect targetRect = VideoSizeUtil.getCropRect(width, height, 0, 3);
        return detectWithRotation(frameData, width, height, targetRect, 0, 0, 9, getTrackFlag(1));
    }

    public FaceExtraInfo detectWithRotation(JniByteArray frameDate, int width, int height, Rect targetRect, int rotation, int mirror, int format, long identifier) {

        int dstWidth = targetRect.right;
        int dstHeight = targetRect.bottom;

        // The caller keeps ownership of frameDate; this method never frees it.
        JniByteArray imageDataCopyBuffer = frameDate;
        JniByteArray finalImage = null;
        // 格式4的数据直接用于检测，其余格式先转换为I420
        if (format != 4) {
            finalImage = new JniByteArray(dstWidth * dstHeight * 3 / 2);
            finalImage.appendEmptyBytes(0, dstWidth * dstHeight * 3 / 2);
            // Same slot layout as the filters' info arrays, with the format code in slot 15.
            double[] info = new double[16];
            info[0] = width;
            info[1] = height;
            info[2] = 0;
            info[3] = 0;
            info[4] = 0;
            info[5] = 0;
            info[6] = 0;
            info[7] = mirror;
            info[8] = targetRect.left;
            info[9] = targetRect.top;
            info[10] = Math.abs(rotation);
            info[11] = dstWidth;
            info[12] = dstHeight;
            info[13] = width;
            info[14] = height;
            info[15] = format;

            ColorConversionNative.convertToI420WithNativeData(imageDataCopyBuffer.getHandle(), info, finalImage.getHandle());
        } else {
            finalImage = imageDataCopyBuffer;
        }

        STHumanAction action = humanActionNative.humanActionDetect1(finalImage.getHandle(),
                1, identifier,
                0,
                dstWidth, dstHeight);
        // Only the buffer allocated above is freed; with format 4 finalImage is the caller's
        // buffer and is left alone.
        if (format != 4) {
            finalImage.freeByteArray();
        }
        FaceExtraInfo faceExtraInfo = new FaceExtraInfo();
        // dataSize is the crop size, not the source size: a 1080x1920 bitmap cropped to 720x1280
        // reports 720x1280.
        faceExtraInfo.dataSize = new ImageSize(dstWidth, dstHeight);

        fillResult(faceExtraInfo, action);
        return faceExtraInfo;
    }

    /**
     * The buffer must already be I420 at the crop's size (right by bottom); it is read only and
     * stays owned by the caller.
     */
    public FaceExtraInfo detectFrame(JniByteArray I420DataByte, Rect targetRect, long identifier) {
        int dstWidth = targetRect.right;
        int dstHeight = targetRect.bottom;
        STHumanAction action = humanActionNative.humanActionDetect1(I420DataByte.getHandle(),
                1, identifier,
                0,
                dstWidth, dstHeight);
        FaceExtraInfo faceExtraInfo = new FaceExtraInfo();
        faceExtraInfo.dataSize = new ImageSize(dstWidth, dstHeight);

        fillResult(faceExtraInfo, action);

        return faceExtraInfo;
    }

    private void fillResult(FaceExtraInfo faceExtraInfo, STHumanAction action) {
        // A null action or a count of 0 clears faceCount, image and humanAction; lastFaces and
        // faces keep whatever the object already held.
        if (action != null && action.faceCount > 0) {
            faceExtraInfo.humanAction = action;
            faceExtraInfo.lastFaces = action.getMobileFaces();
            // Both callers pass a new FaceExtraInfo, so faces is null and a fresh array sized to
            // lastFaces is made. Its entries are not filled here.
            if (faceExtraInfo.faces == null || faceExtraInfo.faces.length != faceExtraInfo.lastFaces.length) {
                faceExtraInfo.faces = new STMobile106[faceExtraInfo.lastFaces.length];
            }
            faceExtraInfo.faceCount = action.faceCount;
            faceExtraInfo.image = action.image;
        } else {
            faceExtraInfo.faceCount = 0;
            faceExtraInfo.image = null;
            faceExtraInfo.humanAction = null;
        }
    }

    /**
     * Copy-constructs the source info, then replaces faces with per-face copies. dstFaces and each
     * of its entries must be non-null, since copyMobile dereferences them.
     */
    public static FaceExtraInfo withFaces(FaceExtraInfo srcFaceInfo, STMobile106[] dstFaces) {
        FaceExtraInfo destFaceInfo = new FaceExtraInfo(srcFaceInfo);
        destFaceInfo.faces = new STMobile106[dstFaces.length];
        for (int i = 0; i < dstFaces.length; i++) {
            destFaceInfo.faces[i] = copyMobile(dstFaces[i]);
        }

        return destFaceInfo;
    }

    /**
     * Builds a new STRect and a new STPoint for each landmark, so the copy shares neither object
     * with the source face; the angles, score, eye distance and ID pass through as is.
     */
    private static STMobile106 copyMobile(STMobile106 mobile) {
        STRect rect = new STRect(mobile.getRect().left, mobile.getRect().top, mobile.getRect().right, mobile.getRect().bottom);
        STPoint[] points = new STPoint[mobile.getPoints_array().length];
        for (int i = 0; i < mobile.getPoints_array().length; i++) {
            points[i] = new STPoint(mobile.getPoints_array()[i].getX(), mobile.getPoints_array()[i].getY());
        }
        return new STMobile106(rect, mobile.getScore(), points, mobile.getYaw(), mobile.getPitch(), mobile.getRoll(), mobile.getEye_dist(), mobile.getID());
    }

    /**
     * Mode 0 returns 1, and any other value, such as 1 or a nonzero timestamp, returns 65537.
     */
    public long getTrackFlag(int detectMode) {
        return detectMode == 0 ? 1L : 65537L;
    }

    public enum STMode {
        STVideo, // 视频 人脸跟踪
        STImage  // 图片 检测人脸
    }
}
