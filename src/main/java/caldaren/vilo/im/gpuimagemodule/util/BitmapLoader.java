/*
 * Loads images from a path, first resolved to a URI by CaldaRenUtil, through ReImageLoader, or
 * reads only their pixel dimensions. getImageSize opens its own stream and decodes with
 * inJustDecodeBounds, so no pixel memory is allocated. loadBitmap and loadScaledBitmap hand
 * decoding to the shared ReImageLoader instance, passing either 0 by 0 or the caller's width and
 * height.
 */
package caldaren.vilo.im.gpuimagemodule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solreno.geometry.ImageSize;
import com.nostra13.universalimageloader.yoyo.utils.IoUtils;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.io.InputStream;

import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.StringUtils;

public class BitmapLoader {
    private String mPath;
    private Bitmap mBitmap;

    @Override
    public String toString() {
        return "GBitmap [mPath=" + mPath + ", mBitmap=" + mBitmap + "]";
    }

    /**
     * Returns null only for a null path. On any failure, including an Error such as
     * OutOfMemoryError, the trace is printed and the ImageSize is still returned without width and
     * height assigned.
     */
    public static ImageSize getImageSize(String path) {
        ImageSize imageSize = null;

        if (path == null) {
            return imageSize;
        }

        imageSize = new ImageSize();

        // Decode only the bounds, not the pixels
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream inputStream = null;
        try {
            inputStream = ReImageLoader.openStream(CaldaRenUtil.resolveUri(path), BaseApplication.getAppContext());

            BitmapFactory.decodeStream(inputStream, null, options);
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight instead of
            // returning pixels; both are -1 when the stream cannot be decoded.
            imageSize.height = options.outHeight;
            imageSize.width = options.outWidth;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        } finally {
            // Close the stream
            IoUtils.closeSilently(inputStream);
        }
        return imageSize;
    }

    public static Bitmap loadBitmap(String path) {
        // Empty paths are rejected and logged here as well as null ones, while loadScaledBitmap
        // below checks only for null.
        if (StringUtils.isEmpty(path)) {
            Logger.catchError("GBitmap", "getBitmapByPath string is null");
            return null;
        }

        return ReImageLoader.getInstance().loadBitmap(CaldaRenUtil.resolveUri(path), false, true, 0, 0, null);
    }

    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }

        return ReImageLoader.getInstance().loadBitmap(CaldaRenUtil.resolveUri(path), false, true, width, height, null);
    }
}
