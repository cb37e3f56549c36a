package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

/**
 * Messages of the native muglife loader (triangle lists, masks, rects, timestamps). The ordinals are the message codes sent by native code, in this order.
 */
enum MuglifeMessage {
    /**
     * Texture and vertex lists come in pairs, texture first.
     */
    MSG_GET_TEX_WARPED_TRIANGLES,
    MSG_GET_VER_WARPED_TRIANGLES,
    MSG_GET_SEC_TEX_WARPED_TRIANGLES,
    MSG_GET_SEC_VER_WARPED_TRIANGLES,
    MSG_GET_EYE_TEX_WARPED_TRIANGLES,
    MSG_GET_EYE_VER_WARPED_TRIANGLES,
    MSG_GET_EYE_MASK,
    MSG_GET_MOUTH_TEX_ORIGIN_TRIANGLES,
    MSG_GET_MOUTH_VER_ORIGIN_TRIANGLES,
    MSG_GET_MOUTH_TEX_REFINED_TRIANGLES,
    MSG_GET_MOUTH_VER_REFINED_TRIANGLES,
    MSG_GET_REFINED_MOUTH,
    MSG_GET_REFINED_MOUTH_MASK,
    MSG_GET_REFINED_MOUTH_RECT,
    MSG_GET_MIN_EYE_RECT,
    MSG_GET_TIME_STAMP_LIST,
    /**
     * MSG_UNKNOW stays last so the known codes keep their ordinals; new codes go before it, in the
     * native order.
     */
    MSG_UNKNOW;

    /**
     * Any code outside the known range maps to MSG_UNKNOW.
     */
    public static MuglifeMessage fromOrdinal(int ordinal) {
        for (MuglifeMessage t : MuglifeMessage.values()) {
            if (t.ordinal() == ordinal)
                return t;
        }
        return MSG_UNKNOW;
    }
}
