/*
 * Called on the player's loop thread once both inputs are loaded.
 */
package caldaren.vilo.im.gpuimagemodule.media;

public interface PreparedListener {

	public void onPrepared();
}
