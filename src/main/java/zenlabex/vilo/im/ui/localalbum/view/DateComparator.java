/*
 * Orders media items by media date so that later dates sort before earlier ones; it casts both
 * arguments to VideoItem, so any other type fails.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import java.util.Comparator;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

class DateComparator implements Comparator<Object> {
    final AlbumLoader owner;

    DateComparator(AlbumLoader owner) {
        this.owner = owner;
    }

    // Newest media first
    @Override
    public int compare(Object first, Object second) {
        // Starts at -1 for a later first date; equal dates give 0 and an earlier first date gives
        // 1, so dates 5 and 9 return 1 and the 9 item sorts first.
        int result = -1;
        VideoItem firstItem = (VideoItem)first;
        VideoItem secondItem = (VideoItem)second;
        if(firstItem.getMediaDate() == secondItem.getMediaDate()) {
            result = 0;
        } else if(firstItem.getMediaDate() <= secondItem.getMediaDate()) {
            result = 1;
        }

        return result;
    }
}
