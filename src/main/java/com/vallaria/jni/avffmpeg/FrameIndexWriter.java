/*
 * Decoder listener that appends a half-size plane of each decoded frame to a file and records a
 * HyperFrameInfo with that frame's file offset, count and time. A few early frames are also
 * converted to I420 and kept whole, with their counts, in vectors the caller supplies. The
 * conversion parameters and the scaled buffer are built from the first frame and reused for every
 * later one.
 */
package com.vallaria.jni.avffmpeg;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.vallaria.jni.avffmpeg.HyperShot.HyperFrameInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

class FrameIndexWriter
    implements MediaDecodecMp4Provider.IMediacodecDecoderListener
{
    final YoYoAvUtils utils;
    final RandomAccessFile file;
    final int minCount;
    final int maxCount;
    final Vector frameData;
    final Vector frameCounts;
    final Vector frameInfos;

    double[] convertParam;
    byte[] scaledPlane;
    int frameCount;
    int savedCount;
    double lastSavedT;

    FrameIndexWriter(YoYoAvUtils yoYoAvUtils, RandomAccessFile randomAccessFile, int minCount, int maxCount, Vector frameDatas, Vector frameCounts, Vector frameInfos) {
        this.utils = yoYoAvUtils;
        this.file = randomAccessFile;

        this.minCount = minCount;
        this.maxCount = maxCount;

        this.frameData = frameDatas;
        this.frameCounts = frameCounts;
        this.frameInfos = frameInfos;

        this.convertParam = null;
        this.scaledPlane = null;
        this.frameCount = 0;
        this.savedCount = 0;
        this.lastSavedT = -1;
    }

    @Override
    public int onDecodeData(byte[] data, int colorFormat, double t, int width, int height, int stride, int widthAlign, int heightAlign, String outputFile) {
        // fall back to the frame height when the aligned size exceeds the buffer
        boolean wrongWidth = (widthAlign * heightAlign * 3 / 2) > data.length;
        int TMPheightAlign = heightAlign;
        if (wrongWidth) {
            TMPheightAlign = height;
        }

        if (convertParam == null) {
            convertParam = ColorConversionNative.getDataParm(width, height,
                0, 0,
                0,0.0,0.0,false,
                0,0,0, width, height,
                widthAlign, TMPheightAlign, colorFormat);
        }

        if (scaledPlane == null) {
            // Sized from the first frame only: 1280x720 gives (640*720)/2 = 230400 bytes.
            scaledPlane = new byte[width / 2 * height / 2 * 1];
        }

        ColorConversionNative.scalePlane(data, widthAlign, width, height,scaledPlane, width / 2, height / 2);

        try {
            // The offset is read before writing, so each info points at the start of its own
            // plane.
            long filePointer = file.getFilePointer();
            file.write(scaledPlane, 0, scaledPlane.length);

            HyperFrameInfo info = new HyperFrameInfo();
            info.setFileIndex(filePointer);
            info.setYUVDataIndex(-1L);
            info.setCount(frameCount);
            info.setT(t);
            // 1 is HyperDefine.kHFrameType_Normal.
            info.setType(1);
            info.setWidth(width);
            info.setHeight(height);
            // && binds tighter than ||, so frame 0 is always kept. Any other frame needs a count
            // in [minCount, maxCount], fewer than five saved and a time gap over 0.1. Example with
            // min 10 and 0.04 s frames: frames 0, 10, 13, 16 and 19 are kept.
            if (frameCount == 0 || frameCount >= minCount && frameCount <= maxCount && savedCount < 5 && t - lastSavedT > 0.1) {
                byte[] buf = new byte[data.length];
                ColorConversionNative.convertToI420(data, convertParam, buf);
                frameData.add(buf);
                frameCounts.add(frameCount);
                savedCount++;
                lastSavedT = t;
            }

            // An IOException skips this step, so a frame whose write failed gets no info and does
            // not advance the count.
            frameCount++;
            frameInfos.add(info);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return YoYoAVDefine.AV_S_OK;
    }

    @Override
    public int onDecodeProgress(int percent)
    {
        return YoYoAVDefine.AV_S_OK;
    }
}
