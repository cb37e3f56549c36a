/*
 * Null-safe equality: the same reference or two nulls are equal; otherwise the result is
 * a.equals(b).
 */
package re.vilo.framework.utils.cache;

class ObjectUtil {

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
