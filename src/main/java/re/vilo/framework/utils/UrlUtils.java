package re.vilo.framework.utils;

/**
 * Checks and clean-up of web urls.
 */
public class UrlUtils {

    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Trims the url, gives it http:// if it has no scheme and escapes its spaces.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        if (result.length() > 0 && !result.contains("://")) {
            result = "http://" + result;
        }
        return result.replace(" ", "%20");
    }
}
