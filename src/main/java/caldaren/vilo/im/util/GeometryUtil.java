package caldaren.vilo.im.util;

public class GeometryUtil {

    /**
     * Euclidean distance truncated toward zero to an int.
     */
    public static int distance(int startX, int startY, int endX, int endY) {
        return (int) Math.sqrt((Math.pow((startX - endX), 2) + Math.pow((startY - endY), 2)));
    }

    public static int distance(float startX, float startY, float endX, float endY) {
        return (int) Math.sqrt((Math.pow((startX - endX), 2) + Math.pow((startY - endY), 2)));
    }

    public static double angle(int startX, int startY, int endX, int endY) {
        // Returns radians in -pi/2..pi/2 from the vertical offset only. Equal points divide 0 by 0
        // and give NaN, so asin returns NaN.
        return Math.asin((endY - startY) / Math.hypot(endX - startX, endY - startY));
    }
}
