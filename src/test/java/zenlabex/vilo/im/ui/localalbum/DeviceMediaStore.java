/*
 * Backs content-resolver calls on the media authority with an in-memory SQLite database. install
 * registers the provider, and onCreate creates its three tables. Each query, insert, update and
 * delete maps its URI to a table name and passes its other arguments straight to SQLite. Inserts
 * also notify observers of the URI.
 */
package zenlabex.vilo.im.ui.localalbum;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's media store as its scanner keeps it (Robolectric registers none, so every MediaStore
 * query answers null): images, videos and image thumbnails in SQLite tables named after the URI,
 * e.g. content://media/external/images/media is images_media.
 */
public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** registers the store under the media authority, as a device set-up */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(info);
    }

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so each created provider starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images_media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_added INTEGER, bucket_display_name TEXT, width INTEGER, height INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE video_media (_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, _size INTEGER,"
                + " date_added INTEGER, bucket_display_name TEXT, mini_thumb_magic INTEGER, mime_type TEXT)");
        db.execSQL("CREATE TABLE images_thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's id is appended to the given URI, e.g. .../images/media/1 for the first
        // image in a fresh table; observers of the URI are then notified so anything watching the
        // store can query again.
        Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
