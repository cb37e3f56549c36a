/*
 * Builds a map from MediaStore bucket name to lists of VideoItem, merging MP4/3GPP videos (view
 * type 2) and JPEG/PNG images (view type 3) from external storage. getAlbums loads videos and then
 * images into one map, sorts every list newest first and keeps the result in albumMap. The image
 * and video change observers clear cacheValid; they are registered by ObserverRegisterTask, which
 * init posts through UiThread.post. One instance is kept per process, and it holds the first
 * Context it was given.
 */
package zenlabex.vilo.im.base.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DeviceInfo;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Loads the video and image albums from the MediaStore and caches them until the media store reports a change.
 */
public class MediaAlbumHelper {

    private final String TAG = "ThumbnailImageUtil_AlbumHelper_robin";

    private ArrayList<VideoItem> videoItems = new ArrayList<>();
    private ContentResolver contentResolver;

    /**
     * A single instance per process; getInstance ignores the context of every call after the
     * first.
     */
    private static MediaAlbumHelper instance = null;
    private Context context;

    ImageChangeObserver imageObserver = null;
    VideoChangeObserver videoObserver = null;
    /**
     * Becomes true after a full load; either observer sets it false on any media change, so the
     * next getAlbums reloads.
     */
    boolean cacheValid = false;

    /**
     * Cached map from album name to sorted list, rebuilt by getAlbums and copied out on cache
     * hits.
     */
    HashMap<String, ArrayList<VideoItem>> albumMap = new HashMap<>();

    private MediaAlbumHelper(Context context) {
        init(context);
    }

    public static MediaAlbumHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaAlbumHelper(context);
        }
        return instance;
    }

    private void init(Context context) {
        // Runs its body only once, since context is set on the first call.
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
            // the media store observers are registered asynchronously
            UiThread.post(new ObserverRegisterTask(this));
        }
    }


    /**
     * For videos (view type 2) it reads the MP4 header through YoYoAvUtils, copies fps, rotation,
     * width and height into the item and marks it supported. A null descriptor marks the item
     * unsupported and returns false. Any other view type, such as an image (3), returns true and
     * is left unchanged.
     */
    public boolean fillVideoInfo(VideoItem videoItem) {
        if (videoItem.getViewType() == 2) {
            FileFormatDescriptor ffd = YoYoAvUtils.getInstance().getMP4FileFormatDescriptor(videoItem.getPath());
            if (ffd == null) {
                Logger.catchError(TAG, "Invaild url: " + videoItem.getPath());
                videoItem.setSupport(false);
                return false;
            } else {
                videoItem.setVideoFPS(ffd.getFps());
                videoItem.setVideoRotate(ffd.getRotate());
                videoItem.setVideoWidth(ffd.getWidth());
                videoItem.setVideoHeight(ffd.getHeight());
                videoItem.setSupport(true);
                return true;
            }
        } else {
            return true;
        }
    }


    public HashMap<String, ArrayList<VideoItem>> getAlbums() {
        HashMap<String, ArrayList<VideoItem>> albums = new HashMap<>();
        albums.clear();

        // The cache is used only while cacheValid is set and albumMap is not empty, so a device
        // with no qualifying media queries the MediaStore on every call.
        if (albumMap.size() > 0 && cacheValid) {
            // Each call returns a new map, but putAll copies references, so callers share the
            // cached lists with albumMap.
            albums.putAll(albumMap);
            return albums;
        }
        // Videos are loaded first. An image whose album name matches a video album is added to the
        // same list, and the sort below interleaves them by date.
        loadVideos(albums);

        loadImages(albums);

        cacheValid = true;
        // albumMap is cleared before refilling, so albums that disappeared since the last load are
        // dropped.
        albumMap.clear();

        for (Map.Entry<String, ArrayList<VideoItem>> entry : albums.entrySet()) {
            String key = entry.getKey();
            ArrayList<VideoItem> value = entry.getValue();

            // Sorts each list in place, newest media date first.
            Collections.sort(value, new DateDescComparator(this));

            albumMap.put(key, value);
        }

        albums.clear();
        albums.putAll(albumMap);
        return albums;
    }

    private void loadVideos(HashMap<String, ArrayList<VideoItem>> albums) {
        String[] proj = {
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media
                .MINI_THUMB_MAGIC, MediaStore.Video.Media.MIME_TYPE
        };

        // Only the two MIME types are queried, sorted by DATE_ADDED ascending. The loop then walks
        // from the last row back, so newer videos are visited first.
        Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, "mime_type=? or " +
                "mime_type=?", new String[]{"video/mp4", "video/3gpp"}, MediaStore.Video.Media.DATE_ADDED);

        if (videoCursor == null) {
            Logger.catchError(TAG, "the cursor is null");
            return;
        }
        final int size = videoCursor.getCount();

        // create the list of videos
        Logger.catchVerbose(TAG, "getVideoThumbnail, size:" + size);

        // The loop ends early if moveToPosition fails. An empty cursor gives a size of 0, and the
        // body never runs.
        for (int i = size - 1; i >= 0 && videoCursor.moveToPosition(i); i--) {
            int id = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            String path = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // DURATION is read with getInt and widened to long; MediaStore gives it in
            // milliseconds.
            long duration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            long size2 = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            long mediaDate = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
            String albumTitle = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String ext = FileUtils.getFileExtension(path);
            // The MIME filter and the extension check must both pass. FileUtils.getFileExtension
            // is called before the empty-path check, so it sees a null path.
            boolean accept = ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("3gp");
            if (!StringUtils.isEmpty(path)) {
                // Paths containing "VivaCamera" are rejected even when the MIME type and extension
                // match.
                if (path.contains("VivaCamera")) {
                    Logger.catchWarn(TAG, "remove VivaCamera videos");
                    accept = false;
                }
            } else {
                accept = false;
            }
            // Only videos longer than 1500 ms are kept: a 1500 ms clip is dropped, and a 1501 ms
            // clip is kept.
            if (duration > 1500L && accept) {
                VideoItem info = new VideoItem();

                info.setId(id);
                info.setAlbumTitle(albumTitle);
                info.setPath(path);
                info.setViewType(2);
                info.setDuration(duration);
                info.setSize(size2);
                info.setMediaDate(mediaDate);
                info.setSupport(true);
                // Items without a valid album title are built but never added to an album.
                if (CaldaRenUtil.isValid((Object) albumTitle)) {
                    if (albums.containsKey(albumTitle)) {
                        // contains uses VideoItem's equals, so an entry equal to one already in
                        // the list is skipped.
                        if (!albums.get(albumTitle).contains(info)) {
                            albums.get(albumTitle).add(info);
                        }
                    } else {
                        ArrayList<VideoItem> infos = new ArrayList<>();
                        infos.add(info);
                        albums.put(albumTitle, infos);
                    }
                }
            }
        }
        videoCursor.close();
    }

    private void loadImages(HashMap<String, ArrayList<VideoItem>> albums) {
        // Thumbnail paths are loaded first, keyed by image id, so each image row can look up its
        // own thumbnail.
        SparseArray<String> thumbs = loadPictureThumbs();
        String[] picproj = null;
        // WIDTH and HEIGHT are requested only from JELLY_BEAN on. On older versions width and
        // height keep their 128 defaults, which pass the size checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            picproj = new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images
                    .Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images
                    .Media.WIDTH, MediaStore.Images.Media.HEIGHT
            };
        } else {
            picproj = new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images
                    .Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
        }
        Cursor picCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picproj, "mime_type=? or " +
                "mime_type=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED);
        if (picCursor == null) {
            Logger.catchError(TAG, "getImageThumbnail, the cursor is null");
            return;
        }
        final int size = picCursor.getCount();

        Logger.catchVerbose(TAG, "getImageThumbnail ,size:" + size);


        // Images whose path contains the external storage's Android/data folder are skipped below.
        String androidFolderPath = DeviceInfo.getExternalStoragePath() + File.separator + "Android" + File.separator + "data";

        for (int i = size - 1; i >= 0 && picCursor.moveToPosition(i); i--) {
            int id = picCursor.getInt(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            String path = picCursor.getString(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            picCursor.getString(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            long size2 = picCursor.getLong(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            long mediaDate = picCursor.getLong(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            int width = 128;
            int height = 128;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                width = picCursor.getInt(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                height = picCursor.getInt(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
            }

            String albumTitle = picCursor.getString(picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String ext = FileUtils.getFileExtension(path);
            boolean accept = ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png");
            // files below the app data folders are skipped
            if (accept && !StringUtils.isEmpty(path) && !path.contains(androidFolderPath)) {
                // skip images that are too small, too large or too elongated
                float scale = Math.max(width, height) * 1.f / Math.min(width, height);
                // Both sides must be between 128 and 8000 pixels, and the long side at most 2.5
                // times the short one. 1000x2000 gives 2.0 and is kept; 1000x3000 gives 3.0 and is
                // logged and skipped.
                if (width >= 128 && height >= 128 && width <= 8000 && height <= 8000 && !(scale > 2.5f)) {
                    VideoItem info = new VideoItem();
                    info.setId(id);
                    info.setAlbumTitle(albumTitle);
                    info.setPath(path);
                    info.setViewType(3);
                    info.setSize(size2);
                    info.setMediaDate(mediaDate);
                    info.setSupport(true);

                    // SparseArray.get returns null for an image with no thumbnail row, so the
                    // thumbnail path is then null.
                    info.setPicThumbPath(thumbs.get(id));

                    if (CaldaRenUtil.isValid((Object) albumTitle)) {
                        if (albums.containsKey(albumTitle)) {
                            if (!albums.get(albumTitle).contains(info)) {
                                albums.get(albumTitle).add(info);
                            }
                        } else {
                            ArrayList<VideoItem> infos = new ArrayList<>();
                            infos.add(info);
                            albums.put(albumTitle, infos);
                        }
                    }
                } else {
                    // Only the size and aspect checks log here; images rejected for extension or
                    // path are skipped without a log.
                    Logger.catchWarn(TAG, "exclude file w: " + width + " h: " + height + " aspect:  " + scale);
                }
            }
        }
        picCursor.close();
    }

    /**
     * Maps each image id to its thumbnail file path; if one image has several thumbnail rows, the
     * last row read wins. A null cursor gives an empty map.
     */
    private SparseArray<String> loadPictureThumbs() {
        SparseArray<String> pictureThumbs = new SparseArray<String>();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor =
                context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            Logger.catchError(TAG, "getAllPicturesThumb the cursor is null");
            return pictureThumbs;
        }
        Logger.catchVerbose(TAG, "getAllPicturesThumb, size:" + cursor.getCount());

        while (cursor.moveToNext()) {
            int imageID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
            int thumbId = imageID;
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
            pictureThumbs.put(thumbId, path);
        }
        cursor.close();
        return pictureThumbs;

    }

    /**
     * notifyForDescendants is false, so the observer is not told of changes reported for URIs
     * below the given one.
     */
    final void registerObserver(@NonNull Uri uri, @NonNull ContentObserver observer) {
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }
}
