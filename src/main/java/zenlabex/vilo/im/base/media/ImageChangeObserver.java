package zenlabex.vilo.im.base.media;

import android.database.ContentObserver;
import android.os.Handler;

import re.vilo.framework.logging.Logger;

/**
 * MediaStore image content change observer that marks the cached albums as stale so they are loaded again
 */
class ImageChangeObserver extends ContentObserver {
    /**
     * new Handler() binds to the looper of the calling thread, so this must be built on a thread
     * that has a looper.
     */
    public ImageChangeObserver(MediaAlbumHelper helper) {
        super(new Handler());
        this.helper = helper;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.catchVerbose("ThumbnailImageUtil_AlbumHelper_robin", "ImageMediaStoreChangeObserver onChange");
        // Only marks the cache stale. Albums are reloaded on the next getAlbums call.
        helper.cacheValid = false;
    }
    final MediaAlbumHelper helper;
}
