/*
 * The number parsers turn every exception into zero, so null, blank and malformed text all read as
 * 0. The typed split methods build on split, so they also drop empty parts and map bad parts to 0.
 */
package re.vilo.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * String helpers: emptiness, lenient number parsing, splitting into typed lists and joining back,
 * and the file name part of a url or path.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 0 for null, empty or unparsable text.
     */
    public static int toInt(String text) {
        try {
            // trim lets padded text such as " 42 " parse. Text beyond the int range, such as
            // "12345678901", fails to parse and gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * The non-empty parts of text between separators; an empty list for empty text.
     */
    public static ArrayList<String> split(String text, String separator) {
        ArrayList<String> result = new ArrayList<String>();
        if (isEmpty(text)) {
            return result;
        }
        int start = 0;
        // Looping while start <= length reads the part after the last separator. For example,
        // "a,,b," with "," yields a, "", b and "", and only a and b are kept.
        while (start <= text.length()) {
            // With no separator, the first pass takes the whole text and start moves past its end,
            // so the trimmed text comes back as a single part.
            int end = isEmpty(separator) ? -1 : text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            // Parts are trimmed, so parts that are only whitespace are dropped too.
            String part = text.substring(start, end).trim();
            if (part.length() > 0) {
                result.add(part);
            }
            // Moving past the whole separator lets separators longer than one character split
            // correctly.
            start = end + (isEmpty(separator) ? 1 : separator.length());
        }
        return result;
    }

    public static Set<String> splitToSet(String text, String separator) {
        // Duplicate parts collapse and their order is not kept.
        return new HashSet<String>(split(text, separator));
    }

    public static List<Float> splitToFloatList(String text, String separator) {
        List<Float> result = new ArrayList<Float>();
        for (String part : split(text, separator)) {
            result.add(toFloat(part));
        }
        return result;
    }

    public static List<Double> splitToDoubleList(String text, String separator) {
        List<Double> result = new ArrayList<Double>();
        for (String part : split(text, separator)) {
            try {
                // A part that is not a number becomes 0.0, so the list has one entry for each
                // non-empty part.
                result.add(Double.parseDouble(part));
            } catch (NumberFormatException e) {
                result.add(0d);
            }
        }
        return result;
    }

    public static List<Integer> splitToIntegerList(String text, String separator) {
        List<Integer> result = new ArrayList<Integer>();
        for (String part : split(text, separator)) {
            result.add(toInt(part));
        }
        return result;
    }

    /**
     * The items' strings between separators; "" for null or no items.
     */
    public static String join(Collection<?> items, String separator) {
        return items == null ? "" : join(items.iterator(), separator);
    }

    /**
     * Joins with "," as separator.
     */
    public static String join(Iterator<String> iterator) {
        return join(iterator, ",");
    }

    private static String join(Iterator<?> iterator, String separator) {
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            // StringBuilder writes a null item as "null".
            builder.append(iterator.next());
            // The separator goes only between items: one item gives just its string, and an empty
            // iterator gives "".
            if (iterator.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * The part after the last '/', without a query; "" for empty text.
     */
    public static String getFileName(String path) {
        if (isEmpty(path)) {
            return "";
        }
        // Cutting the query before looking for '/' keeps a slash inside the query from moving the
        // name; for example, "/p/a.jpg?x=1/2" gives "a.jpg".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // When there is no '/', lastIndexOf is -1, so the whole text is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name of a photo url without its extension.
     */
    public static String getPhotoId(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 returns a name that starts with a dot, such as ".jpg", whole instead
        // of returning "".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Length as shown: a character outside ASCII counts as two.
     */
    public static int getDisplayLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 chars. Two ASCII letters and one Chinese character give 4, and a
            // character stored as two surrogate chars counts as 4 by itself.
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * The text url-encoded as UTF-8; "" for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw text is not
            // expected to run.
            return text;
        }
    }
}
