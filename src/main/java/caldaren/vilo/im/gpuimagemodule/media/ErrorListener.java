/*
 * Receives preparation failures from the mix player, which ignores the returned boolean.
 */
package caldaren.vilo.im.gpuimagemodule.media;

public interface ErrorListener {

	public boolean onError(Exception e);
}
