/*
 * Listens to a decoder without using its progress, always answering 0.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import com.vallaria.jni.avffmpeg.YoYoAvUtils;

class DecodeListener implements YoYoAvUtils.IDecoderListener {
    final GifMaker processor;

    DecodeListener(GifMaker processor) {
        this.processor = processor;
    }

    @Override
    public int onDecodeProgress(int progress) {
        return 0;
    }
}
