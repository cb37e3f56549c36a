package re.vilo.framework.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * Screen metrics and dp/px conversion. The screen size is read from the system resources when the
 * class loads and again on clearCache(context).
 */
public class DensityUtils {

    /**
     * Width the layouts were designed for; scaleByScreenWidth maps sizes of that design onto the
     * real screen.
     */
    private static final float DESIGN_WIDTH = 375f;

    public static final int DEFAULT_CODE = 0;

    public static final int defaultSizeType = 0;

    public static int screenWidth;

    public static int screenHeight;

    private static float density;

    static {
        // System resources give whole-display metrics, independent of any app context, and are
        // read once when the class loads.
        readMetrics(Resources.getSystem().getDisplayMetrics());
    }

    private static void readMetrics(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    /**
     * Reads the screen metrics again, from the given context's resources.
     */
    public static void clearCache(Context context) {
        if (context != null) {
            // A null context leaves the earlier values in place.
            readMetrics(context.getResources().getDisplayMetrics());
        }
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * The screen's size class (Configuration.SCREENLAYOUT_SIZE_*).
     */
    public static int getScreenSize() {
        // The mask keeps only the size class (small, normal, large or xlarge) and drops the other
        // screenLayout bits.
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Height of the square video preview, which spans the screen's width.
     */
    public static int getRealVideoViewHeight() {
        return screenWidth;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 2.625 gives 26.25 + 0.5,
        // which truncates to 26.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int scaleByScreenWidth(float designSize) {
        // For example, 100 on a 1080 px wide screen gives round(100 * 1080 / 375) = 288.
        return Math.round(designSize * screenWidth / DESIGN_WIDTH);
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getStatusBarHeight(Context context) {
        // A null context falls back to the system resources.
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no status_bar_height dimen.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the text colour; 0 means no colour given and leaves the view as it is.
     */
    public static void setTextColor(TextView textView, int color) {
        if (textView != null && color != 0) {
            textView.setTextColor(color);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
