package zenlabex.vilo.im.logic.publish.moderation;

import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.URL;

import re.vilo.framework.logging.Logger;

/**
 * Checks on uploaded media before an upload counts as done.
 */
public class ContentChecker {

    private static final String TAG = "ContentChecker";

    /**
     * True when the image breaks the upload rules: the local file it was uploaded from is not an
     * image that decodes.
     */
    public static boolean checkImage(String url, String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        // A missing or non-image file leaves the size unset at -1, so it is rejected. The url is
        // only used in the log.
        boolean rejected = options.outWidth <= 0 || options.outHeight <= 0;
        Logger.catchVerbose(TAG, "image " + url + (rejected ? " rejected" : " passed"));
        return rejected;
    }

    /**
     * True when the uploaded audio is in place: its url answers with content.
     */
    public static boolean checkAudio(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD fetches the status and headers without downloading the audio.
            connection.setRequestMethod("HEAD");
            // Each step gives up after 15 seconds, and that counts as a failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    && connection.getContentLength() != 0;
        } catch (Exception e) {
            Logger.catchException(TAG, e);
            // Any network or url error means the audio is not in place.
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
