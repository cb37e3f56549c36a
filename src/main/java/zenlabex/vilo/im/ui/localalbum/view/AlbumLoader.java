/*
 * Queues one album scan on JobExecutor, chosen by mode: mode 0 runs AlbumDataTask, mode 1 runs
 * LoadAlbumsTask, and any other mode does nothing. The scan and this loader share state through
 * package fields: the task fills dirNames and albums, sorts with comparator and reports through
 * callback.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import zenlabex.vilo.im.ui.cropvideo.model.VideoAlbum;

import re.vilo.framework.utils.ui.job.JobExecutor;

public class AlbumLoader {
    private final String tag = this.getClass().getSimpleName() + this;
    List<String> dirNames = new ArrayList<>();
    List<VideoAlbum> albums = new ArrayList<>();
    private int mode = 0;
    Comparator<Object> comparator = new DateComparator(this);
    AlbumsCallback callback;

    public AlbumLoader(AlbumsCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    private void loadVideos() {
        JobExecutor.execute(new AlbumDataTask(this), "getAllLocalData");
    }

    private void loadPhotos() {
        JobExecutor.execute(new LoadAlbumsTask(this), "getAllLocalPhotoData");
    }

    public void load() {
        switch (mode) {
            case 0:
                loadVideos();
                break;
            case 1:
                loadPhotos();
                break;
            default:
                break;
        }
    }

}
