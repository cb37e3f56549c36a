/*
 * Declares an empty package-private class with no fields or methods.
 */
package re.vilo.framework.ui.RecyclerViewPager;

class EmptyPagerHelper {
}
