package caldaren.vilo.im.gpuimagemodule.filter;

/**
 * Has no members of its own; only the outer name of the sticker enums.
 */
public class StickerDefine {

    /**
     * Three alignment modes for sprites; the behaviour for each lives with their users.
     */
    public enum SpriteAlignment {
        HORIZONTAL,
        VERTICAL,
        INBOX
    }

    /**
     * Keys for sticker attributes; ordinals follow declaration order, so TYPE is 3.
     */
    public enum StickerInfo {
        SPRITEID,
        TEXTINFO,
        POSITIONINFO,

        TYPE,
        TAG
    }
}
