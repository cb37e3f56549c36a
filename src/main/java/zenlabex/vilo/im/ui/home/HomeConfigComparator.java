/*
 * Orders home config entries by ascending weight, so an entry with weight 1 comes before one with
 * weight 4.
 */
package zenlabex.vilo.im.ui.home;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import java.util.Comparator;

class HomeConfigComparator implements Comparator {
    final HomeDataSource owner;

    HomeConfigComparator(HomeDataSource owner) {
        this.owner = owner;
    }

    @Override public int compare(Object o1, Object o2) {
        return compareConfig((HomeConfigInfo) o1, (HomeConfigInfo) o2);
    }

    /**
     * Both arguments must be non-null HomeConfigInfo objects, because the raw compare casts them.
     */
    public int compareConfig(HomeConfigInfo o1, HomeConfigInfo o2) {
        return o1.getWeight() - o2.getWeight();
    }
}
