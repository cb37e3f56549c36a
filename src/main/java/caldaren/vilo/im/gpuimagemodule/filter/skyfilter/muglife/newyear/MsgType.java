/*
 * Message codes that native face-blend callbacks send as integers and that are matched by ordinal,
 * so reordering constants changes which message each integer selects.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.newyear;

enum MsgType {


    // 人脸换脸算法使用
    MSG_GET_TEX_ALIGNED_TRIANGLE,
    MSG_GET_VER_ALIGNED_TRIANGLE,
    MSG_GET_TEX_TRIANGLE_LIST,
    MSG_GET_VER_TRIANGLE_LIST,
    MSG_GET_POISSON_MASK,
    MSG_GET_SMOOTH_FACE_MASK,
    MSG_LOAD_LANDMARKS,
    MSG_GET_ALIGNED_LANDMARKS,
    MSG_GET_FACE_BLEND_IMAGE_LANDMARKS,

    MSG_UNKNOW;
    /**
     * Linear scan over the values; any integer outside 0..8, negatives included, returns
     * MSG_UNKNOW.
     */
    public static MsgType fromOrdinal(int ordinal) {
        for (MsgType t : MsgType.values()) {
            if (t.ordinal() == ordinal)
                return t;
        }
        return MSG_UNKNOW;
    }
}
