package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

/**
 * Messages of the native neural detector. The ordinals are the message codes sent by native code, in this order.
 */
enum DetectMessage {
    MSG_DETECT_INFO,
    /**
     * MSG_UNKNOW must stay last so the known codes keep their ordinals; its own ordinal also maps
     * to it.
     */
    MSG_UNKNOW;

    /**
     * Any code outside the known range maps to MSG_UNKNOW.
     */
    public static DetectMessage fromOrdinal(int ordinal) {
        for (DetectMessage t : DetectMessage.values()) {
            if (t.ordinal() == ordinal)
                return t;
        }
        return MSG_UNKNOW;
    }
}
