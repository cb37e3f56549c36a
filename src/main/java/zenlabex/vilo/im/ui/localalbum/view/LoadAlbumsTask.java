/*
 * Builds photo albums in a Job: it groups the helper's media by directory, keeps only items of
 * view type 3, and fills the owner's shared dirNames and albums lists in step. A combined album of
 * every kept item, sorted by the owner's comparator, is put in front under the Photo string.
 * onSuccess then passes both lists to the owner's callback, if one is set.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.media.MediaAlbumHelper;
import zenlabex.vilo.im.ui.cropvideo.model.VideoAlbum;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.ui.job.Job;

class LoadAlbumsTask extends Job {
    final AlbumLoader owner;

    LoadAlbumsTask(AlbumLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void doWork() {
        HashMap albumMap = null;
        ArrayList allPhotos = new ArrayList();
        new HashMap();
        // Keys are directory names; each value is treated as an ArrayList of VideoItem.
        albumMap = MediaAlbumHelper.getInstance(BaseApplication.getAppContext()).getAlbums();
        Iterator keyIterator = albumMap.keySet().iterator();

        while(keyIterator.hasNext()) {
            String dirName = (String)keyIterator.next();
            ArrayList dirPhotos = new ArrayList();

            for(int i = 0; i < ((ArrayList)albumMap.get(dirName)).size(); ++i) {
                // Only items whose view type is 3 go into both the directory album and the
                // combined list.
                if(((VideoItem)((ArrayList)albumMap.get(dirName)).get(i)).getViewType() == 3) {
                    dirPhotos.add(((ArrayList)albumMap.get(dirName)).get(i));
                    allPhotos.add(((ArrayList)albumMap.get(dirName)).get(i));
                }
            }

            // A name and an album are added together only when CaldaRenUtil.isValid accepts the
            // filtered list, so index i of dirNames names album i.
            if(CaldaRenUtil.isValid(dirPhotos)) {
                this.owner.dirNames.add(dirName);
                VideoAlbum album = new VideoAlbum();
                album.setVideoList(dirPhotos);
                this.owner.albums.add(album);
            }
        }

        // Only the combined list is sorted; each directory album keeps the helper's order.
        Collections.sort(allPhotos, this.owner.comparator);

        // The combined album of all photos goes first
        VideoAlbum allAlbum = new VideoAlbum();
        allAlbum.setVideoList(allPhotos);
        // Inserting at index 0 in both lists keeps names and albums aligned.
        this.owner.albums.add(0, allAlbum);
        // The label is read from the current activity, so one must be available when this runs.
        this.owner.dirNames.add(0, NavigationManager.getCurrentActivity().getString(R.string.Photo));
    }

    @Override
    protected void onSuccess() {
        if(this.owner.callback != null) {
            this.owner.callback.onAlbumsLoaded(this.owner.albums, this.owner.dirNames);
        }

    }
}
