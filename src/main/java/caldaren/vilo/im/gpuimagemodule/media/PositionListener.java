/*
 * Receives the new position in seconds once the mix player applies a seek.
 */
package caldaren.vilo.im.gpuimagemodule.media;

public interface PositionListener {
	public void onPosition(float pos);
}
