/*
 * Serves one still image as a video source. openFile decodes the image to an ARGB bitmap and
 * converts it to I420 through native code, keeping a single reference-counted buffer.
 * readNextFrame returns that same buffer for every requested time up to the set duration, and
 * snaps the reported next-frame time up to a 0.04 second grid. flush drops the reference. Seeking
 * and looping do nothing.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import android.graphics.Bitmap;

import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.JniByteArray;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import caldaren.vilo.im.util.CaldaRenUtil;

public class ImageFrameSource implements VideoSource {

    private int width;
    private int height;
    private float frameTime;
    private JniByteArray frameData;

    /**
     * duration
     */
    private double totalDuration = 10f;


    @Override
    public int openFile(String file) {
        if (!CaldaRenUtil.isValid((Object) file)) {
            return -1;
        }
        Bitmap map = BitmapUtil.decodeFileArgb8888(file);
        if (map == null) {
            return -1;
        }
        width = map.getWidth();
        height = map.getHeight();
        JniByteArray source = ColorConversionNative.getJniDataFromBitmap(map);
        // Ref marks this source as a holder of the I420 result, which flush later releases with
        // Unref. The temporary bitmap buffer is freed at once.
        frameData = ColorConversionNative.convertToI420WithNativeData(source.getHandle(), width, height);
        frameData.Ref();
        source.freeByteArray();
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public double getNextFrameTime() {
        return frameTime;
    }

    @Override
    public JniByteArray readNextFrame(float nexTime) {
        // Past the duration, null signals the end, and frameTime still records the requested time.
        if (nexTime > getDuration()) {
            this.frameTime = nexTime;
            return null;
        }
        // 按每帧 0.04 秒对齐时间
        int mul = (int) (nexTime / 0.04f);
        float v = mul * 0.04f;
        // Rounds up to the grid: 0.05 gives mul 1 and v 0.04, so frameTime becomes 0.08.
        if (nexTime > v) {
            this.frameTime = (mul + 1) * 0.04f;
        } else {
            this.frameTime = v;
        }
        return frameData;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int flush() {
        if (frameData != null) {
            // 释放上次生成
            frameData.Unref();
            frameData = null;
        }
        return 0;
    }

    @Override
    public double getDuration() {
        return totalDuration;
    }

    /**
     * not seek
     */
    @Override
    public void seek(double ts) {

    }

    @Override
    public void setDuration(double seconds) {
        Logger.logDebug("GPUImageMuglifeFinalMaskFilter yocn setTotalDuration->" + seconds);
        totalDuration = seconds;
    }
}
