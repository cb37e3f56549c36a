/*
 * Receives a list of frame data together with a file path.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import com.vallaria.jni.avffmpeg.FrameDataInfo;

import java.util.List;

public interface FrameBatchCallback {
    void onFramesReady(List<FrameDataInfo> frames, String filePath);
}
