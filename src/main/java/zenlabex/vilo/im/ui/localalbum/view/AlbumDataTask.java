/*
 * Builds the album list for the loader. Each directory from MediaAlbumHelper becomes one album,
 * and all type 2 items and all type 3 items are also gathered into two combined albums sorted with
 * the loader's comparator. doWork appends the results to the loader's shared lists, and onSuccess
 * hands them to the loader's callback.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.media.MediaAlbumHelper;
import zenlabex.vilo.im.ui.cropvideo.model.VideoAlbum;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.ui.job.Job;

class AlbumDataTask extends Job {
    final AlbumLoader loader;

    AlbumDataTask(AlbumLoader loader) {
        this.loader = loader;
        
    }

    @Override
    protected void doWork() {
        ArrayList<VideoItem> allVideoList = new ArrayList<>();
        ArrayList<VideoItem> allPhotoList = new ArrayList<>();
        Map<String, ArrayList<VideoItem>> itemListMap = new HashMap<>();
        itemListMap = MediaAlbumHelper.getInstance(BaseApplication.getInstance()).getAlbums();

        // HashMap key order is unspecified, so directory albums come in no fixed order. A name and
        // an album are added together each time, so index i of dirNames names album i.
        for (String item : itemListMap.keySet()) {
            //每一个目录保存一个对象存储数据
            loader.dirNames.add(item);
            VideoAlbum album = new VideoAlbum();
            album.setVideoList(itemListMap.get(item));
            loader.albums.add(album);

            for (int i = 0; i < itemListMap.get(item).size(); i++) {
                if (itemListMap.get(item).get(i).getViewType() == 2) {
                    allVideoList.add(itemListMap.get(item).get(i));
                } else if (itemListMap.get(item).get(i).getViewType() == 3) {
                    allPhotoList.add(itemListMap.get(item).get(i));
                }
            }
        }

        //遍历所有目录，保存视频数据
        Collections.sort(allVideoList, loader.comparator);
        VideoAlbum videoAlbum = new VideoAlbum();
        videoAlbum.setVideoList(allVideoList);
        // Inserting at index 0 twice puts the photo album first and the video album second, ahead
        // of every directory: directories A and B give Photo, Video, A, B.
        loader.albums.add(0, videoAlbum);
        loader.dirNames.add(0, NavigationManager.getContext().getString(R.string.Video));

        //遍历所有目录，保存照片数据
        Collections.sort(allPhotoList, loader.comparator);
        VideoAlbum picAlbum = new VideoAlbum();
        picAlbum.setVideoList(allPhotoList);
        loader.albums.add(0, picAlbum);
        loader.dirNames.add(0, NavigationManager.getContext().getString(R.string.Photo));
    }

    @Override
    protected void onSuccess() {
        if (loader.callback != null) {
            loader.callback.onAlbumsLoaded(loader.albums, loader.dirNames);
        }
    }
}
