package zenlabex.vilo.im.logic.startguide;

import java.util.Comparator;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;

/**
 * Orders PicModels by ascending start time; unchecked raw Comparator, so non-PicModel elements
 * fail the cast.
 */
class StartTimeComparator implements Comparator {
    final SplashPageInfo splashInfo;

    StartTimeComparator(SplashPageInfo splashInfo) {
        this.splashInfo = splashInfo;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareStartTime((PicModel) obj1, (PicModel) obj2);
    }

    public int compareStartTime(PicModel o1, PicModel o2) {
        if (CaldaRenUtil.isValid(o1) && CaldaRenUtil.isValid(o2)) {
            // The long values are compared directly, so gaps beyond the int range keep the right
            // sign.
            return Long.compare(o1.getStart_time(), o2.getStart_time());
        }
        // When either side is null, both count as equal.
        return 0;
    }
}
