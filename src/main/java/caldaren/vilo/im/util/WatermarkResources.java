package caldaren.vilo.im.util;

import android.content.Context;

/**
 * Maps a watermark style name (such as "watermark5_w") to its images: the preview shown in the
 * settings and the tail drawn onto saved pictures are the drawable of that name.
 */
public class WatermarkResources {

    public static int getDrawableId(Context context, String style) {
        return ResourceUtil.getDrawableId(context, style);
    }

    /**
     * Returns the same id as getDrawableId, since the preview and the tail share one drawable. It
     * is 0 for an unknown style.
     */
    public static int getWatermarkResId(Context context, String style) {
        return getDrawableId(context, style);
    }
}
