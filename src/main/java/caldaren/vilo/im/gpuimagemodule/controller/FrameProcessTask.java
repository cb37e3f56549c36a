/*
 * Builds a GIF from edited media in one background job. It first chooses frame timing data, then
 * routes the host's render chain into the processor's frame counter and pixel reader. With that
 * routing it encodes the frames, writes the GIF and passes the frames and the GIF path to the
 * callback. Finally it turns off the tail controller and reattaches the preview view. Nearly all
 * state lives on the GifMaker processor, which this task reads and mutates in place.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import com.solreno.DispatchQueue;
import com.solreno.FrameOutput;
import com.solreno.filter.Filter;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.utils.ui.job.Job;

class FrameProcessTask extends Job {
    final GifMaker processor;

    FrameProcessTask(GifMaker processor) {
        this.processor = processor;
    }

    @Override
    protected void doWork() {
        // 输出时间就设置成原视频时间
        float duration = (float) processor.effectGroup.getDuration();
        processor.mediaReader.setDuration((double) duration);
        // writeProgress is 0 while frame data is being built and 2 once the frame list exists.
        processor.writeProgress = 0;

        // MP4 input uses supplied timestamps when they are valid and otherwise derives frames from
        // the cache folder and duration; any other input gets placeholder frames built from the
        // source path.
        if (processor.isMp4) {
            if (CaldaRenUtil.isValid(processor.timestamps)) {
                processor.frameData = processor.buildFrameInfos(processor.timestamps);
            } else {
                processor.frameData = processor.buildFrameInfosFromMp4(processor.cacheDir, duration);
            }
        } else {
            processor.frameData = processor.buildPlaceholderFrames(processor.sourcePath, duration);
        }
        processor.writeProgress = 2;
        // The pixel reader must know the frame list before frames are routed to it.
        processor.pixelReader.setFrameInfos(processor.frameData);
        if (processor.effectGroup != null && processor.effectGroup.getOutputFilter() != null) {
            processor.effectGroup.getOutputFilter().detachTargets();
        }
        processor.view = processor.manager.getView();
        // The render chain is reset and rebound synchronously on the shared queue, so encoding
        // starts only after the reader is attached.
        DispatchQueue.runOnSharedQueueSync(() -> {
            processor.manager.getRenderChain().reset();
            processor.manager.bindConfig((Filter) processor.frameCounter);
            processor.manager.bindTarget((FrameOutput) processor.pixelReader);
        });
        processor.manager.getTailController().setEnabled(true);

        processor.encodeFrames(duration);

        processor.encodeRealGif(10);
        // The callback is optional and receives processor.frameInfos and processor.gifPath.
        if (processor.progressCallback != null) {
            processor.progressCallback.onFramesReady(processor.frameInfos, processor.gifPath);
        }

        processor.manager.getTailController().setEnabled(false);
        // 结束后还原输出
        DispatchQueue.runOnSharedQueueSync(() -> {
            // The preview is reattached only when the effect group still has an output filter.
            if (processor.effectGroup != null && processor.effectGroup.getOutputFilter() != null) {
                processor.manager.bindConfig(processor.effectGroup.getOutputFilter());
                processor.manager.bindTarget(processor.view);
            }
        });
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
    }
}
