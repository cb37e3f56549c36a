package caldaren.vilo.im.gpuimagemodule.filter;

/**
 * Keys for sticker attributes; ordinals follow declaration order, so TYPE is 3.
 */
public enum StickerDefine$StickerInfo {
    SPRITEID,
    TEXTINFO,
    POSITIONINFO,

    TYPE,
    TAG
}
