/*
 * Comparator used by MediaAlbumHelper.getAlbums to sort each album list in place; it holds the
 * helper it was given.
 */
package zenlabex.vilo.im.base.media;

import java.util.Comparator;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

/**
 * Sorts VideoItems by media date, newest first.
 */
class DateDescComparator implements Comparator {
    /**
     * Dates 200 and 100 give -1, so the first item sorts earlier; 100 and 200 give 1, and equal
     * dates give 0. Both arguments are cast to VideoItem, so anything else throws
     * ClassCastException.
     */
    @Override
    public int compare(Object object1, Object object2) {

        VideoItem videoInfo = (VideoItem) object1;
        VideoItem videoInfo2 = (VideoItem) object2;
        if (videoInfo.getMediaDate() == videoInfo2.getMediaDate()) {
            return 0;
        } else if (videoInfo.getMediaDate() > videoInfo2.getMediaDate()) {
            return -1;
        } else {
            return 1;
        }
    }
    final MediaAlbumHelper helper;

    DateDescComparator(MediaAlbumHelper helper) {
        this.helper = helper;
    }
}
