/*
 * Told by SharingChannel with the stored JSON after it is saved and before it is erased.
 */
package caldaren.vilo.im.core.config;

public interface ShareListener {
    public void onShareChannelSet(String json);
    public void onShareChannelCleared(String json);
}
