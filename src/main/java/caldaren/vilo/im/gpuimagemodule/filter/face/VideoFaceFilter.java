/*
 * A producer thread hands camera buffers in through setFrame, and the render thread takes them in
 * newFrameReady; bufferLock guards that handoff. The filter owns one reference to each buffer it
 * holds. It gives that reference back when a newer frame replaces the pending one, after a pass
 * has processed the frame, or in destroy. faceInfo lives across passes, so a pass with no new
 * frame publishes the previous result again.
 */
package caldaren.vilo.im.gpuimagemodule.filter.face;

import com.solreno.geometry.ImageSize;
import android.graphics.Rect;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;

import com.solreno.TextureFilter;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.JniByteArray;

import re.vilo.framework.logging.Logger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Takes raw camera frames from another thread and, on each render pass, crops and converts the
 * latest one to I420 and ARGB, runs face tracking, and stores the results in frameInfo for downstream
 * filters.
 */
public class VideoFaceFilter extends TextureFilter {

    private final String tag = this.getClass().getSimpleName();
    private FaceDetector detector;
    /**
     * Guards pendingFrame and the pending size fields, which setFrame writes from another thread.
     */
    private ReentrantLock bufferLock;
    private JniByteArray pendingFrame;

    // 图片参数
    private int frameWidth;
    /**
     * Render-thread copies of the pending sizes, taken under the lock together with the frame they
     * describe.
     */
    private int frameHeight;
    private int frameRotation;
    private int pendingWidth;
    private int pendingHeight;
    private int pendingRotation;

    /**
     * Written into slot 15 of the conversion info.
     */
    private int outputFormat;// 输出类型

    /**
     * Chooses the crop variant and the track flag; 0 picks the margin crop and a flag of 1.
     */
    private int detectMode; // 检测模式
    private int cropMode;
    private boolean detectorReady;
    private FaceExtraInfo faceInfo;


    public VideoFaceFilter() {
        bufferLock = new ReentrantLock();
        pendingFrame = null;
        outputFormat = 8;
        detectMode = 0;
        cropMode = 2;
        faceInfo = new FaceExtraInfo();
        detectorReady = false;
    }

    /**
     * An unconsumed frame is dropped by Unref, so only the newest frame waits. The size fields are
     * written under the lock together with the frame.
     */
    public void setFrame(JniByteArray frame, int width, int height, int rotation) {
        bufferLock.lock();
        try {
            if (pendingFrame != null) {
                pendingFrame.Unref();
            }

            pendingFrame = frame;
            pendingWidth = width;
            pendingHeight = height;
            pendingRotation = rotation;
        } finally {
            bufferLock.unlock();
        }
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    @Override
    public void newFrameReady(double frameTime, int texIdx) {

        // Deferred to the first pass, so the detector is built on the render thread.
        if (!detectorReady) {
            detectorReady = true;
            detector = new FaceDetector(FaceDetector.STMode.STVideo);
        }

        bufferLock.lock();
        JniByteArray frame = null;
        try {
            // Nulling pendingFrame moves its reference to the local frame, so each frame is
            // processed once; a frame set during this pass waits for the next one.
            frame = pendingFrame;
            frameWidth = pendingWidth;
            frameHeight = pendingHeight;
            frameRotation = pendingRotation;
            pendingFrame = null;
        } finally {
            bufferLock.unlock();
        }

        // 是否开启人脸检测
        if (frame != null) {
            Boolean isFaceOpen = FrameInfoUtil.getFaceFlag(frameInfo);
            // A missing flag counts as on; only an explicit false skips detection.
            if (isFaceOpen == null || isFaceOpen) {
                Rect targetRect;

                if (detectMode == 0) {
                    targetRect = VideoSizeUtil.getCropRectWithMargin(frameWidth, frameHeight, frameRotation, cropMode);
                } else {
                    targetRect = VideoSizeUtil.getCropRect(frameWidth, frameHeight, frameRotation, cropMode);
                }

                // The rect's right and bottom serve as crop width and height, and its left and top
                // as the offset into the source.
                int dstWidth = targetRect.right;
                int dstHeight = targetRect.bottom;

                int swapLeft = targetRect.left;
                int swapTop = targetRect.top;
                // Skipped before the first detection, while dataSize is null; afterwards any
                // change of crop size resets tracking.
                if (faceInfo.dataSize != null && !faceInfo.dataSize.equals(new ImageSize(dstWidth, dstHeight))) {
                    detector.reset(); // 尺寸不同，重新识别
                    Logger.catchVerbose(tag, "faceDetector reset");
                }

                // 人脸检测帧，用于统一传递逻辑
                JniByteArray biggerYuv = new JniByteArray(dstWidth * dstHeight * 3 / 2);
                biggerYuv.appendEmptyBytes(0, dstWidth * dstHeight * 3 / 2);

                JniByteArray argb = new JniByteArray(dstWidth * dstHeight * 4);
                argb.appendEmptyBytes(0, dstWidth * dstHeight * 4);

                // Only a rotation of exactly 270 mirrors.
                int mirror = frameRotation == 270 ? 1 : 0;
                double[] info = new double[16];
                info[0] = frameWidth;
                info[1] = frameHeight;
                info[2] = 0;
                info[3] = 0;
                info[4] = 0;
                info[5] = 0;
                info[6] = 0;
                info[7] = mirror;
                info[8] = swapLeft;
                info[9] = swapTop;
                info[10] = Math.abs(frameRotation);
                info[11] = dstWidth;
                info[12] = dstHeight;
                info[13] = frameWidth;
                info[14] = frameHeight;
                info[15] = outputFormat;

                // The I420 pass must come first because the ARGB conversion reads biggerYuv.
                ColorConversionNative.convertToI420WithNativeData(frame.getHandle(), info, biggerYuv.getHandle());
                ColorConversionNative.i420ToARGBByteWithNativeData(biggerYuv.getHandle(), dstWidth, dstHeight, argb.getHandle());

                // The extra Ref keeps the buffers alive while downstream filters read them from
                // frameInfo; the Unref after super.a releases that reference.
                biggerYuv.Ref();
                argb.Ref();

                FrameInfoUtil.setExtraData(frameInfo, biggerYuv);
                FrameInfoUtil.setFrameData(frameInfo, argb);

                faceInfo = detector.detectFrame(biggerYuv, targetRect, detector.getTrackFlag(detectMode));
            }

            // Released whether or not detection ran, giving back the reference taken from
            // pendingFrame.
            frame.Unref();
        }

        // Published on every pass, with or without a new frame.
        FrameInfoUtil.setFaceInfo(frameInfo, faceInfo);

        super.newFrameReady(frameTime, texIdx);

        // Releases whatever extra and frame data frameInfo holds after the downstream pass, then
        // clears the slots.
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
        if (detectorReady) {
            detector.destroy();
        }
        detectorReady = false;

        // Taking the lock keeps a concurrent setFrame from storing a frame between the check and
        // the clear.
        bufferLock.lock();
        try {
            if (pendingFrame != null) {
                pendingFrame.Unref();
                pendingFrame = null;
            }

        } finally {
            bufferLock.unlock();
        }
    }
}
