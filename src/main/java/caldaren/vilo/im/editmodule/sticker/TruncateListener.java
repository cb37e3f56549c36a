package caldaren.vilo.im.editmodule.sticker;

/**
 * Told when LengthLimitFilter cuts input.
 */
public interface TruncateListener {
    void onTruncated();
}
