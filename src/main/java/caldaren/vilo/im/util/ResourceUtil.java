package caldaren.vilo.im.util;

import android.content.Context;

/**
 * Looks resources up by their name.
 */
public class ResourceUtil {

    /**
     * @return the id of the drawable with the given name, or 0 when the app has none
     */
    public static int getDrawableId(Context context, String name) {
        // The name carries no file extension, e.g. "watermark5_w", not "watermark5_w.png".
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
