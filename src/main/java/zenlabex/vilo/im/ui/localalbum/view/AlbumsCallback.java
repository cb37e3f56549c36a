/*
 * Receives loaded albums and their directory names, matched by list position.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import java.util.List;

import zenlabex.vilo.im.ui.cropvideo.model.VideoAlbum;

public interface AlbumsCallback {
    void onAlbumsLoaded(List<VideoAlbum> albums, List<String> dirNames);
}
