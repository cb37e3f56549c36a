/*
 * Finds which attached child of a RecyclerView covers the list's center line, on either axis, by
 * comparing on-screen coordinates. The two find methods walk the children in attachment order and
 * return the position the list reports for the first child that the matching center test accepts.
 */
package re.vilo.framework.ui.RecyclerViewPager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildPositionUtils {
    public static int findCenterPositionX(RecyclerView pager) {
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = pager.getChildAt(i);
                if (isChildAtCenterX(pager, childView)) {
                    return pager.getChildPosition(childView);
                }
            }
        }
        // When no child lies on the center line, the child count itself is returned, which is 0
        // for an empty list.
        return childCount;
    }

    public static int findCenterPositionY(RecyclerView pager) {
        int childCount = pager.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = pager.getChildAt(i);
                if (isChildAtCenterY(pager,childView)) {
                    return pager.getChildPosition(childView);
                }
            }
        }

        return childCount;
    }

    public static boolean isChildAtCenterX(RecyclerView pager, View childView) {

        int childCount = pager.getChildCount();
        int[] pagerLocation = new int[2];
        int[] childViewLocation = new int[2];
        pager.getLocationOnScreen(pagerLocation);
        int pagerCenterX = pagerLocation[0] + pager.getWidth() / 2;
        if (childCount > 0) {
            childView.getLocationOnScreen(childViewLocation);
            // Both edges are inclusive. With the pager at x 0 and 1080 wide, the center is 540, so
            // a child at 360 that is 340 wide spans 360 to 700 and matches. A child whose edge
            // sits exactly on 540 also matches, so the earlier child in order wins.
            if (childViewLocation[0] <= pagerCenterX && childViewLocation[0] + childView.getWidth() >= pagerCenterX) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same test as the horizontal one, using the top edge and the height.
     */
    public static boolean isChildAtCenterY(RecyclerView pager, View childView) {

        int childCount = pager.getChildCount();
        int[] pagerLocation = new int[2];
        int[] childViewLocation = new int[2];
        pager.getLocationOnScreen(pagerLocation);
        int pagerCenterY = pagerLocation[1] + pager.getHeight() / 2;
        if (childCount > 0) {
            childView.getLocationOnScreen(childViewLocation);
            if (childViewLocation[1] <= pagerCenterY && childViewLocation[1] + childView.getHeight() >= pagerCenterY) {
                return true;
            }
        }
        return false;
    }
}
