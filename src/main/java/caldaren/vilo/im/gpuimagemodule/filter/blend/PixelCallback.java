/*
 * Receives the pixels PixelReaderFilter reads back, with the frame time; pixels are null for
 * frames that were not read.
 */
package caldaren.vilo.im.gpuimagemodule.filter.blend;

public interface PixelCallback {
    void onPixels(byte[] pixels, double time);
}
