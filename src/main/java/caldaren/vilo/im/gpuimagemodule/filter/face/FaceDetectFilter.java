/*
 * Reads the camera frame that an earlier stage stored in frameInfo, crops it and converts it to
 * I420 and then to ARGB, and runs face tracking on the I420 copy. Both buffers and the face result
 * go into frameInfo for the filters that run inside super.newFrameReady. They are released and
 * cleared as soon as that call returns. faceInfo lives across passes, so a pass with no frame data
 * or with detection switched off publishes the last result again. The detector is built on the
 * first pass and handed back in destroy.
 */
package caldaren.vilo.im.gpuimagemodule.filter.face;

import com.solreno.geometry.ImageSize;
import android.graphics.Rect;

import caldaren.vilo.im.gpuimagemodule.frame.EncodedFrame;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;

import com.solreno.TextureFilter;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.JniByteArray;

import re.vilo.framework.logging.Logger;

/**
 * Works like VideoFaceFilter, but the frame comes from frameInfo instead of a setter, so this filter
 * never releases frame.data itself.
 */
public class FaceDetectFilter extends TextureFilter {

    private final String tag = this.getClass().getSimpleName();
    private FaceDetector detector;

    /**
     * Passed to VideoSizeUtil to choose the crop rectangle; the default is 2 until setCropMode
     * changes it.
     */
    private int cropMode;
    private boolean detectorReady;
    /**
     * Last detection result. Its dataSize is compared with each new crop size to decide when
     * tracking must start over.
     */
    private FaceExtraInfo faceInfo;


    public FaceDetectFilter() {
        cropMode = 2;
        faceInfo = new FaceExtraInfo();
        detectorReady = false;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    @Override
    public void newFrameReady(double frameTime, int texIdx) {
        // Creation is deferred to the first render pass, so the detector is built on whichever
        // thread drives newFrameReady.
        if (!detectorReady) {
            detectorReady = true;
            detector = new FaceDetector(FaceDetector.STMode.STVideo);
        }

        // A null frame or null frame.data skips detection and logs below, but the previous
        // faceInfo is still published further down.
        EncodedFrame frame = FrameInfoUtil.getFrameParams(frameInfo);

        // 是否开启人脸检测
        if (frame != null && frame.data != null) {
            Boolean isFaceOpen = FrameInfoUtil.getFaceFlag(frameInfo);
            // A missing flag counts as on; only an explicit false skips detection.
            if (isFaceOpen == null || isFaceOpen) {
                Rect targetRect;

                // The timestamp also sets the track flag below: 0 gives getTrackFlag 1, and any
                // other value gives 65537.
                if (frame.timestamp == 0) {
                    targetRect = VideoSizeUtil.getCropRectWithMargin(frame.width, frame.height, frame.rotation, cropMode);
                } else {
                    targetRect = VideoSizeUtil.getCropRect(frame.width, frame.height, frame.rotation, cropMode);
                }

                // The rect's right and bottom are read as the crop's width and height, and its
                // left and top as the offset into the source frame.
                int dstWidth = targetRect.right;
                int dstHeight = targetRect.bottom;

                int swapLeft = targetRect.left;
                int swapTop = targetRect.top;
                // dataSize is null until a detection has run, so the first frame never resets. A
                // later change of crop size, for example from 720x1280 to 480x640, drops the
                // tracking state first.
                if (faceInfo.dataSize != null && !faceInfo.dataSize.equals(new ImageSize(dstWidth, dstHeight))) {
                    detector.reset(); // 尺寸不同，重新识别
                    Logger.catchVerbose(tag, "faceDetector reset");
                }

                // 人脸检测帧，用于统一传递逻辑
                JniByteArray biggerYuv = new JniByteArray(dstWidth * dstHeight * 3 / 2);
                biggerYuv.appendEmptyBytes(0, dstWidth * dstHeight * 3 / 2);

                JniByteArray argb = new JniByteArray(dstWidth * dstHeight * 4);
                argb.appendEmptyBytes(0, dstWidth * dstHeight * 4);

                // Only a rotation of exactly 270 sets the mirror flag; 90, 180 and -270 leave it
                // 0.
                int mirror = frame.rotation == 270 ? 1 : 0;
                // Slot layout matches the other convertToI420WithNativeData callers: source size,
                // five zeros, mirror, crop offset, absolute rotation, crop size and source size
                // again. The last slot here carries frame.stride.
                double[] info = new double[]{
                        frame.width, frame.height,
                        0, 0, 0, 0, 0, mirror,
                        swapLeft, swapTop, Math.abs(frame.rotation),
                        dstWidth, dstHeight, frame.width, frame.height,
                        frame.stride
                };

                // The order matters: the ARGB conversion reads biggerYuv, so the I420 conversion
                // must fill it first.
                ColorConversionNative.convertToI420WithNativeData(frame.data.getHandle(), info, biggerYuv.getHandle());
                ColorConversionNative.i420ToARGBByteWithNativeData(biggerYuv.getHandle(), dstWidth, dstHeight, argb.getHandle());

                // Each buffer takes one more reference before being stored, and the Unref calls
                // after super.newFrameReady give back one each.
                biggerYuv.Ref();
                argb.Ref();

                FrameInfoUtil.setExtraData(frameInfo, biggerYuv);
                FrameInfoUtil.setFrameData(frameInfo, argb);

                // Tracking runs on the already converted biggerYuv, so detectFrame does no
                // conversion or freeing of its own.
                faceInfo = detector.detectFrame(biggerYuv, targetRect, detector.getTrackFlag(frame.timestamp));
            }
        } else {
            Logger.catchInfo(tag, "newFrameReadyAtTime videoFrameRawBuf==null");
        }

        // Runs on every pass, so downstream filters always find a face result, new or carried
        // over.
        FrameInfoUtil.setFaceInfo(frameInfo, faceInfo);

        super.newFrameReady(frameTime, texIdx);

        // This cleanup runs even when detection was skipped, and releases whatever extra and frame
        // data frameInfo holds at that moment. Nulling the slots keeps later passes from seeing
        // freed buffers.
        JniByteArray faceFrame = FrameInfoUtil.getExtraData(frameInfo);
        JniByteArray argbFrame = FrameInfoUtil.getFrameData(frameInfo);
        if (faceFrame != null) {
            faceFrame.Unref();
            FrameInfoUtil.setExtraData(frameInfo, null);
        }
        if (argbFrame != null) {
            argbFrame.Unref();
            FrameInfoUtil.setFrameData(frameInfo, (JniByteArray) null);
        }

    }


    @Override
    public void destroy() {
        super.destroy();
        // The reset flag lets a later newFrameReady build a fresh detector after destroy.
        if (detectorReady) {
            detector.destroy();
        }
        detectorReady = false;
    }
}
