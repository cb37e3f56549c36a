package re.vilo.framework.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

/**
 * File helpers: existence, directories, recursive delete, copy and move, and reading and writing
 * whole files and streams. Failures are logged and reported through the return value.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final String ASSETS_SCHEME = "assets://";

    public static boolean exists(String path) {
        // An empty path counts as missing rather than naming the current directory.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Creates the directory and its parents if needed; true if it exists afterwards.
     */
    public static boolean ensureDir(String path) {
        return path != null && path.length() > 0 && ensureDir(new File(path));
    }

    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            // The result of mkdirs is ignored; isDirectory decides, so a path taken by a plain
            // file gives false.
            dir.mkdirs();
        }
        return dir.isDirectory();
    }

    /**
     * Deletes the file, or the directory with everything in it; true if nothing is left.
     */
    public static boolean deleteFile(String path) {
        // A null path has nothing to delete, so it counts as done.
        return path == null || deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles gives null on an I/O error; the children then stay and the final delete of the
        // directory fails.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Child results are not checked; a child left behind makes this directory delete fail, so
        // false still means something remains.
        return file.delete();
    }

    /**
     * Deletes an existing file and makes an empty one, with its parent directories.
     */
    public static boolean prepareFile(File file) {
        try {
            // An existing directory with contents cannot be deleted by File.delete, which gives
            // false here.
            if (file.exists() && !file.delete()) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                // If the parents cannot be made, createNewFile throws, and the caller gets false.
                ensureDir(parent);
            }
            // False if a file appeared between the delete and this call.
            return file.createNewFile();
        } catch (IOException e) {
            Logger.catchException(TAG, e);
            return false;
        }
    }

    /**
     * Makes an empty file, with its parent directories, unless it exists.
     */
    public static boolean createNewFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return prepareFile(file);
    }

    /**
     * The path if a file is there, else null.
     */
    public static String getExistingPath(String path) {
        return exists(path) ? path : null;
    }

    /**
     * True if the path names a file shipped in the app's assets.
     */
    public static boolean isBundled(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        // AssetManager paths are relative to the assets root, so the scheme prefix is cut off
        // first.
        if (path.startsWith(ASSETS_SCHEME)) {
            path = path.substring(ASSETS_SCHEME.length());
        }
        InputStream in = null;
        try {
            in = BaseApplication.getAppContext().getAssets().open(path);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Size of the file, or of everything in the directory; 0 if nothing is there.
     */
    public static long getFileLength(String path) {
        return path == null ? 0 : getFileLength(new File(path));
    }

    private static long getFileLength(File file) {
        // A missing path is not a directory and has length 0, so it adds nothing.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileLength(child);
            }
        }
        return size;
    }

    /**
     * The part after the last dot of the file name, without the dot; "" if there is none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        // The query part is cut first, so "img/a.png?v=2" gives "png".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        // A dot only in a directory name, as in "a.b/c", gives "".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }

    /**
     * The directory part of the path, without a trailing separator.
     */
    public static String getParentPath(String path) {
        // "a/b/c.txt" gives "a/b"; a bare name has no parent and gives "".
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    public static boolean copyFile(String from, String to) throws IOException {
        // A missing source throws to the caller here instead of returning false; writeStream
        // closes the input.
        return writeStream(new FileInputStream(from), to, false);
    }

    /**
     * Copies the directory and everything in it.
     */
    public static boolean copyDirectory(String from, String to) {
        File source = new File(from);
        // A source that is not a directory, missing included, goes to copyFile; a missing one is
        // logged and gives false.
        if (!source.isDirectory()) {
            try {
                return copyFile(from, to);
            } catch (IOException e) {
                Logger.catchException(TAG, e);
                return false;
            }
        }
        if (!ensureDir(to)) {
            return false;
        }
        boolean ok = true;
        File[] children = source.listFiles();
        if (children != null) {
            for (File child : children) {
                // Copying goes on after a failed child, so as much as possible is copied; any
                // failure makes the result false.
                ok &= copyDirectory(child.getPath(), new File(to, child.getName()).getPath());
            }
        }
        return ok;
    }

    /**
     * Copies the file without its first skip bytes, e.g. without a 44-byte wav header.
     */
    public static boolean copySkippingBytes(File from, File to, int skip) {
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            long skipped = 0;
            while (skipped < skip) {
                // skip may skip fewer bytes than asked, so it is repeated; 0 or less means the
                // end, and a file shorter than skip gives an empty copy.
                long n = in.skip(skip - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            // writeStream closes in; the catch only has to close it when opening or skipping
            // threw.
            return writeStream(in, to.getPath(), false);
        } catch (IOException e) {
            Logger.catchException(TAG, e);
            closeQuietly(in);
            return false;
        }
    }

    /**
     * Renames the file or directory; copies and deletes where a rename can't be done.
     */
    public static boolean moveFile(String from, String to) {
        return moveFile(new File(from), new File(to));
    }

    public static boolean moveFile(File from, File to) {
        if (!from.exists()) {
            return false;
        }
        // The old target is deleted before either attempt, so it is gone even when the move fails.
        deleteFile(to);
        File parent = to.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        // renameTo fails across file systems, e.g. between internal storage and an SD card; then
        // the copy runs.
        if (from.renameTo(to)) {
            return true;
        }
        // The source is deleted only when the whole copy succeeded.
        return copyDirectory(from.getPath(), to.getPath()) && deleteFile(from);
    }

    /**
     * Copies the stream to the end of the other; neither is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static boolean writeStream(InputStream in, String path) {
        return writeStream(in, path, false);
    }

    /**
     * Writes the stream into the file, appended or in place of it, and closes the stream.
     */
    public static boolean writeStream(InputStream in, String path, boolean append) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                ensureDir(parent);
            }
            // Without append the file is truncated first.
            out = new FileOutputStream(file, append);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            Logger.catchException(TAG, e);
            return false;
        } finally {
            // The input stream is closed here even on failure; the caller hands it over.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean writeFile(byte[] data, String path, boolean append) {
        if (data == null) {
            return false;
        }
        // An empty array writes an empty file and gives true.
        return writeStream(new java.io.ByteArrayInputStream(data), path, append);
    }

    public static boolean writeFile(File file, String text, String charset, boolean append) {
        try {
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // gives false.
            return writeFile(text.getBytes(charset), file.getPath(), append);
        } catch (IOException e) {
            Logger.catchException(TAG, e);
            return false;
        }
    }

    public static boolean writeJson(JSONObject json, String path) {
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        return json != null && writeFile(json.toString().getBytes(), path, false);
    }

    /**
     * The whole file, or null if it can't be read.
     */
    public static byte[] readFile(String path) {
        return readFile(new File(path));
    }

    public static byte[] readFile(File file) {
        try {
            // A missing file throws FileNotFoundException and gives null.
            return toByteArray(new FileInputStream(file));
        } catch (IOException e) {
            Logger.catchException(TAG, e);
            return null;
        }
    }

    /**
     * The rest of the stream, which is closed; null if it can't be read.
     */
    public static byte[] toByteArray(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            Logger.catchException(TAG, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The rest of the stream as UTF-8 text, or null.
     */
    public static String readString(InputStream in) {
        byte[] data = toByteArray(in);
        if (data == null) {
            return null;
        }
        try {
            // Every Java platform supports UTF-8, so this catch only satisfies the checked
            // exception.
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads until buffer holds size bytes or the file ends; the count read.
     */
    public static int read(byte[] buffer, int size, RandomAccessFile file) throws IOException {
        int total = 0;
        while (total < size) {
            // read may return fewer bytes than asked, so it loops; reading starts at the file
            // pointer, and size must not exceed buffer.length.
            int count = file.read(buffer, total, size - total);
            if (count < 0) {
                break;
            }
            total += count;
        }
        return total;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are dropped, since the data has already been read or written.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
