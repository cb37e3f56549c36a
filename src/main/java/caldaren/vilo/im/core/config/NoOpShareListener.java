/*
 * ShareListener that ignores both the set and the cleared notices sent by SharingChannel.
 */
package caldaren.vilo.im.core.config;

public class NoOpShareListener implements ShareListener {
    @Override
    public void onShareChannelSet(String json) {
        // no impl
    }

    @Override
    public void onShareChannelCleared(String json) {
        // no impl
    }
}
