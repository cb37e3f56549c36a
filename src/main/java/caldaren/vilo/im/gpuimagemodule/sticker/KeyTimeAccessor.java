/*
 * Supplies a keyframe's time as the search key, so closest-index search can run over Keyframe
 * arrays.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

class KeyTimeAccessor implements ValueProvider {

    final StickerItem owner;

    KeyTimeAccessor(StickerItem owner) {
        this.owner = owner;
    }

    @Override
    public double getValue(Object key) {
        return ((Keyframe)key).time;
    }
}
