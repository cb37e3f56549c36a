/*
 * Orders PicModel objects by id, highest first.
 */
package zenlabex.vilo.im.logic.startguide;

import java.util.Comparator;

import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;

class IdDescComparator implements Comparator {
    final SplashPageInfo splashInfo;

    IdDescComparator(SplashPageInfo splashInfo) {
        this.splashInfo = splashInfo;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareId((PicModel) obj1, (PicModel) obj2);
    }

    public int compareId(PicModel o1, PicModel o2) {
        // The order comes from o2's id minus o1's id, cast to int: ids 5 and 9 give 9 - 5 = 4, so
        // the model with id 9 sorts first.
        return (int) (o2.getId() - o1.getId());
    }
}
