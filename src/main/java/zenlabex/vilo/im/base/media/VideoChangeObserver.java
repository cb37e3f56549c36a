package zenlabex.vilo.im.base.media;

import android.database.ContentObserver;
import android.os.Handler;

import re.vilo.framework.logging.Logger;

/**
 * MediaStore video content change observer that marks the cached albums as stale so they are loaded again
 */
class VideoChangeObserver extends ContentObserver {
    /**
     * Requires a looper on the constructing thread, which is why construction is posted to the UI
     * thread.
     */
    public VideoChangeObserver(MediaAlbumHelper helper) {
        super(new Handler());
        this.helper = helper;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.catchVerbose("ThumbnailImageUtil_AlbumHelper_robin", "VideoMediaStoreChangeObserver onChange");
        // Sets a plain field with no synchronization, so another thread reading cacheValid may not
        // see this write at once.
        helper.cacheValid = false;
    }
    final MediaAlbumHelper helper;
}
