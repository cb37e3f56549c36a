package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import re.vilo.framework.utils.ui.job.Job;

/**
 * Background job that exports the GIF that the processor wrote into the media's folder.
 */
class PublishTask extends Job {
    final GifMaker processor;

    PublishTask(GifMaker processor) {
        this.processor = processor;
    }

    @Override
    protected void doWork() {
        MediaFileSystem.exportPicture(MediaFileSystem.getVideoGifPath(processor.cacheDir), true);
    }
}
