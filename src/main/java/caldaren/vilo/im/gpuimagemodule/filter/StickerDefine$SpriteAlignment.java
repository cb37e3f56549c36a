package caldaren.vilo.im.gpuimagemodule.filter;

/**
 * Three alignment modes for sprites; the behaviour for each lives with their users.
 */
public enum StickerDefine$SpriteAlignment {
    HORIZONTAL,
    VERTICAL,
    INBOX
}
