package caldaren.vilo.im.gpuimagemodule.filter;

/**
 * Has no members; only an outer name for the sticker enums beside it.
 */
public class StickerDefine {
}
