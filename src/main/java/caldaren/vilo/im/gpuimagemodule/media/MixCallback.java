/*
 * Receives each mixed PCM chunk with its progress, then one completion call.
 */
package caldaren.vilo.im.gpuimagemodule.media;

public interface MixCallback {
	public void onMixComplete();

	public void onMixChunk(float percent, byte[] data, int progress);
}
