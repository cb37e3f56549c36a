/*
 * Callback the mix player calls when both PCM inputs have run out.
 */
package caldaren.vilo.im.gpuimagemodule.media;

public interface CompletionListener {

	public void onComplete();
}
