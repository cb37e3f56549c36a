/*
 * Finds MP3 files longer than 65 seconds by merging MediaStore rows with a recursive walk of one
 * directory tree, returning a path-deduplicated list for each scanDir call. Both sources pass the
 * same filters: an exclusion list matched by substring, size floors and a duration check that
 * prefers MediaStore durations cached in durations before reading the file. Directories where the
 * walk finds nothing scannable go into noMediaDirs and are saved through NoMediaDirDao. At
 * construction, loadNoMediaDirs drops stored entries whose directory has changed since, so later
 * walks skip only unchanged directories. One instance can serve several roots, and its noMediaDirs
 * and durations carry over between calls.
 */
package caldaren.vilo.im.mediascanmodule;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;

import caldaren.vilo.im.mediascanmodule.db.bean.NoMediaDirBean;
import caldaren.vilo.im.mediascanmodule.db.dao.NoMediaDirDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;

public class MusicFileScanner {
    private static final String TAG = "f";

    /**
     * Used only to reach the ContentResolver for MediaStore queries.
     */
    private Context context;
    /**
     * 支持的音频文件后缀
     */
    private Set<String> audioSuffixes;
    /**
     * 普通文件最小尺寸：300KB
     */
    private final static long NORMAL_AUDIO_MIN_SIZE = 1024 * 300;
    /**
     * 无音频文件夹
     */
    private Set<String> noMediaDirs;
    /**
     * Directories added to noMediaDirs during walks but not yet written; saveNoMediaDirs inserts
     * them all and then clears this set.
     */
    private Set<String> pendingNoMediaDirs;
    private ScanProgressListener progressListener;
    /**
     * MediaStore duration in milliseconds, keyed by path and filled by the two query methods;
     * getDuration reads the file when a path is absent or its value is zero or less.
     */
    private Map<String, Long> durations;

    public MusicFileScanner(Context context) {
        this.context = context;
        audioSuffixes = new HashSet<>();
        audioSuffixes.add("mp3");
        this.durations = new HashMap<>();
        init();
    }

    private void init() {
        loadNoMediaDirs();
    }

    /**
     * 加载无多媒体文件的文件夹列表
     */
    private void loadNoMediaDirs() {
        // Without a DAO both sets stay empty, and every directory that passes shouldScan is
        // walked.
        noMediaDirs = new HashSet<>();
        pendingNoMediaDirs = new HashSet<>();
        NoMediaDirDao noMediaDirDao = DataBaseManager.getInstance().getTableFromAll(NoMediaDirDao.class);
        if (noMediaDirDao != null) {
            List<NoMediaDirBean> noMediaDirBeanList = noMediaDirDao.queryAll();
            Set<String> invalidPaths = new HashSet<>();
            if (CaldaRenUtil.isValid(noMediaDirBeanList)) {
                for (NoMediaDirBean noMediaDirBean : noMediaDirBeanList) {
                    File dir = new File(noMediaDirBean.getPath());
                    // A directory modified since it was recorded may now hold audio, so it and
                    // every ancestor up to the root are marked stale; for a stale /a/b that means
                    // /a/b, /a and /. File.lastModified returns 0 for a missing path, so a deleted
                    // directory stays listed.
                    if (dir != null && dir.lastModified() > noMediaDirBean.getLastModified()) {
                        while (dir != null) {
                            invalidPaths.add(dir.getAbsolutePath());
                            dir = dir.getParentFile();
                        }
                    } else {
                        noMediaDirs.add(noMediaDirBean.getPath());
                    }
                }
            }
            // Removal runs after the loop, so an ancestor that was kept earlier in it is also
            // dropped from both the table and the in-memory set.
            if (CaldaRenUtil.isValid(invalidPaths)) {
                noMediaDirDao.deleteByPaths(new ArrayList<>(invalidPaths));
                for (String invalidPath : invalidPaths) {
                    noMediaDirs.remove(invalidPath);
                }
            }
        }
    }

    /**
     * 保存无多媒体文件的文件夹列表
     */
    private void saveNoMediaDirs() {
        NoMediaDirDao noMediaDirDao = DataBaseManager.getInstance().getTableFromAll(NoMediaDirDao.class);
        // Does nothing without a DAO or with no pending entries; clearing after the insert keeps
        // the batch flush and the final flush from writing the same paths twice.
        if (noMediaDirDao != null && CaldaRenUtil.isValid(pendingNoMediaDirs)) {
            List<NoMediaDirBean> needInsertData = new LinkedList<>();
            for (String pendingNoMediaDir : pendingNoMediaDirs) {
                needInsertData.add(new NoMediaDirBean(pendingNoMediaDir));
            }
            noMediaDirDao.insertAll(needInsertData);
            pendingNoMediaDirs.clear();
        }
    }

    /**
     * 扫描指定目录下的音频文件。
     *
     * @param dir          整个扫描的起始目录
     * @param excludedDirs 不需要的目录列表，避免重复扫描
     */
    public List<ScannedFile> scanDir(String dir, Set<String> excludedDirs) {
        Logger.catchDebug(TAG, "scanDir:" + dir + ", excludeDirs:" + excludedDirs);
        LinkedList<ScannedFile> scannedFiles = new LinkedList<>();
        Set<String> scannedPathSet = new HashSet<>();
        long start = System.currentTimeMillis();
        // MediaStore rows are not limited to dir, so every indexed file that passes the filters is
        // returned for each root, and those paths then make the walk skip the same files.
        List<ScannedFile> mediaFiles = scanMediaStore(context, excludedDirs);
        addMatchingFiles(scannedFiles, scannedPathSet, excludedDirs, mediaFiles);
        Logger.catchDebug(TAG, "【use time】getMediaStoreAudioFiles " + " = " + (System.currentTimeMillis() - start) + ", mediaFiles size:" + mediaFiles.size());

        File startDir = new File(dir);
        scanRecursive(startDir, scannedFiles, scannedPathSet, excludedDirs);
        // Writes whatever no-media directories the walk left pending after its last batch of 1000.
        saveNoMediaDirs();
        return scannedFiles;
    }

    /**
     * 扫描系统库。
     */
    private List<ScannedFile> scanMediaStore(Context context, Set<String> excludedDirs) {
        // Internal and external rows share one path set, so a path in both collections is kept
        // once; either list is null when its query found nothing.
        LinkedList<ScannedFile> scannedFiles = new LinkedList<>();
        Set<String> scannedPaths = new HashSet<>();

        List<ScannedFile> internalFiles = queryInternalAudio(context);
        addMatchingFiles(scannedFiles, scannedPaths, excludedDirs, internalFiles);

        List<ScannedFile> externalFiles = queryExternalAudio(context);
        addMatchingFiles(scannedFiles, scannedPaths, excludedDirs, externalFiles);

        return scannedFiles;
    }

    /**
     * 判断文件是否需要扫描
     */
    private boolean shouldScan(File file, Set<String> excludedDirs) {
        if (file.isHidden() || !file.canRead()) {
            return false;
        }
        // A directory is skipped when getUsedSpace reports under 307200 bytes (1024 * 300); on
        // failure getUsedSpace returns 307199, so a StatFs error also skips it.
        if (file.isDirectory() && getUsedSpace(file) < NORMAL_AUDIO_MIN_SIZE) {
            return false;
        }
        // 不扫描被排除的目录
        if (containsExcludedPath(file.getAbsolutePath(), excludedDirs)) {
            return false;
        }
        // 不扫描已经记录为没有多媒体文件的路径
        if (noMediaDirs.contains(file.getAbsolutePath())) {
            return false;
        }
        // Directories that pass the checks above are always walked; only plain files go on to the
        // audio tests.
        if (file.isDirectory()) {
            return true;
        }
        String extension = getFileExtension(file);
        // A name without a dot has no extension and is rejected.
        if (extension == null || "".equals(extension)) {
            return false;
        }

        boolean result = false;
        try {
            // A file passes only if its lowercased extension is in audioSuffixes (only mp3), it is
            // longer than 573300 bytes and its duration is over 65000 ms (1000 * 65, i.e. 65 s);
            // any exception in these checks rejects it.
            if (audioSuffixes.contains(extension.toLowerCase())) {
                if (isLargeFile(file.getAbsolutePath())) {
                    long duration = getDuration(file.getAbsolutePath());
                    if (duration > 1000 * 65) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }
        if (result) {
            if (file.isFile() && file.length() < NORMAL_AUDIO_MIN_SIZE) {
                return false;
            }
        }
        return result;

    }

    /**
     * 获取指定文件（夹）实际占用的磁盘空间
     *
     * @param file 要获取信息的文件或文件夹
     * @return 以字节为单位的占用空间
     */
    @SuppressWarnings("deprecation")
    private long getUsedSpace(File file) {
        // StatFs reports the filesystem that holds the path, and the result is block size times
        // blocks in use (total minus available); for example, 4096-byte blocks with 1000 total and
        // 400 available give 4096 * 600 = 2457600. The long getters are used from API 18 and the
        // int ones below it.
        try {
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize;
            long usedBlock;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                usedBlock = statFs.getBlockCountLong() - statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                usedBlock = statFs.getBlockCount() - statFs.getAvailableBlocks();
            }
            return blockSize * usedBlock;
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
        // One byte below NORMAL_AUDIO_MIN_SIZE, so shouldScan skips a directory whose size cannot
        // be read.
        return NORMAL_AUDIO_MIN_SIZE - 1;
    }

    /**
     * Canonicalizes only the parent, rebuilds the path from it and the file's own name, then
     * compares that with the file's full canonical form, so only a link in the last path component
     * counts. For /a/link pointing at /b/target, the rebuilt /a/link differs from its canonical
     * /b/target and the result is true. A path with no parent is compared as it is, and any
     * exception gives false.
     */
    private boolean isSymbolicLink(File file) {
        try {
            File symFile;
            if (file.getParent() == null) {
                symFile = file;
            } else {
                File symDir = file.getParentFile().getCanonicalFile();
                symFile = new File(symDir, file.getName());
            }
            boolean isSymLink = !symFile.getCanonicalFile().equals(symFile.getAbsoluteFile());
            if (isSymLink) {
                Logger.catchVerbose(TAG, "true symLink file:" + file.getPath());
            }
            return isSymLink;
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }

        return false;
    }

    /**
     * 递归扫描目录中的多媒体文件
     *
     * @param startDir 待扫描的开始目录
     * @param scannedFiles 保存扫描到的文件的列表
     * @param scannedPathSet 记录扫描到的文件路径的集合
     * @param excludedDirs 不需要的目录列表，避免重复扫描
     */
    private void scanRecursive(File startDir, List<ScannedFile> scannedFiles, Set<String> scannedPathSet, Set<String> excludedDirs) {
        List<File> children = null;
        // listFiles returns null for a path that is not a readable directory; that case returns at
        // once and is not recorded as a no-media directory.
        File[] files = startDir.listFiles();
        if (files != null) {
            children = new ArrayList<>(files.length);
            for (File file : files) {
                if (this.shouldScan(file, excludedDirs)) {
                    children.add(file);
                }
            }
        }
        if (children == null) {
            return;
        }
        boolean canBeSkipped = true;
        for (int i = 0; i < children.size(); i++) {
            File child = children.get(i);
            if (child.isDirectory()) {
                // Linked directories are not followed, so a link that points back to an ancestor
                // cannot make the recursion loop.
                if (isSymbolicLink(children.get(i))) {
                    continue;
                }
                scanRecursive(children.get(i), scannedFiles, scannedPathSet, excludedDirs);
            } else {
                String path = child.getAbsolutePath();
                // A path already taken from MediaStore is not added again, but it still marks this
                // directory as holding media.
                if ((scannedFiles != null) && !scannedPathSet.contains(path)) {
                    scannedPathSet.add(path);
                    ScannedFile scannedFile = new ScannedFile(path);
                    scannedFiles.add(scannedFile);
                    Logger.catchVerbose(TAG, "path:" + path);
                    if (progressListener != null) {
                        progressListener.onFileFound();
                    }
                }
                canBeSkipped = false;
            }
        }
        // 没有可扫描内容的目录记录为无多媒体目录，每满1000条写入一次数据库
        if (canBeSkipped && children.size() == 0 && noMediaDirs != null && !noMediaDirs.contains(startDir.getAbsolutePath())) {
            pendingNoMediaDirs.add(startDir.getAbsolutePath());
            noMediaDirs.add(startDir.getAbsolutePath());
            if (pendingNoMediaDirs.size() % 1000 == 0) {
                saveNoMediaDirs();
            }
        }
    }

    /**
     * A candidate is kept only if its path is new, does not contain the system audio folder,
     * matches no excluded path, has an extension in audioSuffixes and is over 573300 bytes;
     * getDuration runs only after these tests pass, and the duration must exceed 65000 ms.
     */
    private void addMatchingFiles(List<ScannedFile> scannedFiles, Set<String> scannedPaths, Set<String> excludedDirs, List<ScannedFile> files) {
        // With a null target list or path set the call does nothing.
        if (scannedFiles == null || scannedPaths == null) {
            return;
        }
        if (CaldaRenUtil.isValid(files)) {
            for (ScannedFile sf : files) {
                // 文件扩展名
                String ext = FileUtils.getFileExtension(sf.path);
                // FileUtils.getFileExtension result is lowercased directly, so it must not be null
                // for any listed path.
                if (!scannedPaths.contains(sf.path) && !isSystemAudioPath(sf.path) && !containsExcludedPath(sf.path, excludedDirs) && (audioSuffixes != null) && audioSuffixes.contains(ext.toLowerCase()) && isLargeFile(sf.path)) {
                    boolean canAdd = false;
                    long duration = getDuration(sf.path);
                    if (duration > 1000 * 65) {
                        canAdd = true;
                    }
                    if (canAdd) {
                        scannedPaths.add(sf.path);
                        scannedFiles.add(sf);
                        if (progressListener != null) {
                            progressListener.onFileFound();
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否是系统音频目录
     */
    private boolean isSystemAudioPath(String path) {
        if (!CaldaRenUtil.isValid((Object) path)) {
            return false;
        }
        // This is a substring test, so the system audio folder matches wherever it appears in the
        // path.
        if (path.contains("/system/media/audio")) {
            return true;
        }
        return false;
    }

    /**
     * Uses a substring test, not a prefix test: with /storage/emulated/0/Android/data excluded,
     * /storage/emulated/0/Android/data/x/song.mp3 is excluded, and so is any path that contains
     * that text anywhere. When isValid rejects the set, nothing is excluded.
     */
    private boolean containsExcludedPath(String path, Set<String> excludePaths) {
        if (CaldaRenUtil.isValid(excludePaths)) {
            for (String ex : excludePaths) {
                if (path.contains(ex)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查找内部存储中的音频文件
     */
    private List<ScannedFile> queryInternalAudio(Context context) {
        // The query keeps only rows over 307200 bytes with one of two MPEG audio MIME types,
        // sorted by path; the 573300-byte and duration checks in addMatchingFiles still apply
        // afterwards.
        String SELECTION = "_size > " + NORMAL_AUDIO_MIN_SIZE + " and (mime_type=?" + " or mime_type=?)";
        String[] SELECTION_ARGS = {"audio/mpeg", "audio/mpeg3"};
        String ORDER_BY = MediaStore.Audio.Media.DATA + " ASC";
        String[] PROJECTION = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
        Cursor cursor = queryContentResolver(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARGS, ORDER_BY);
        // Stays null when the cursor is null or has no rows; scanMediaStore passes that on to
        // addMatchingFiles.
        List<ScannedFile> files = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                files = new ArrayList<>();
                do {
                    ScannedFile sf = new ScannedFile();
                    int id = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                    // Rows without a DATA column or with a null path are skipped; if the duration
                    // fails to parse, the error is logged and the file is still listed, which
                    // leaves getDuration to read the file.
                    if (id >= 0) {
                        String path = cursor.getString(id);
                        if (path != null) {
                            sf.path = path;
                            files.add(sf);
                            String durationString = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            try {
                                durations.put(path, Long.parseLong(durationString));
                                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                                Logger.catchVerbose(TAG, "internal: data:" + path + ", duration:" + durationString + ", mime:" + mimeType);
                            } catch (Exception e) {
                                Logger.catchException(TAG, e);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return files;
    }

    /**
     * 查找外部存储中的音频文件
     */
    private List<ScannedFile> queryExternalAudio(Context context) {
        // Same filter and ordering as the internal query, run against the external volume.
        String SELECTION = "_size > " + NORMAL_AUDIO_MIN_SIZE + " and (mime_type=?" + " or mime_type=?)";
        String[] SELECTION_ARGS = {"audio/mpeg", "audio/mpeg3"};

        String ORDER_BY = MediaStore.Audio.Media.DATA + " ASC";
        String[] PROJECTION = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
        Cursor cursor = queryContentResolver(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARGS, ORDER_BY);
        List<ScannedFile> files = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                files = new ArrayList<>();
                do {
                    ScannedFile sf = new ScannedFile();
                    int id = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                    // The file is listed only when its path is non-null, but the duration is
                    // parsed and cached for every row that has a DATA column.
                    if (id >= 0) {
                        String path = cursor.getString(id);
                        if (path != null) {
                            sf.path = path;
                            files.add(sf);
                        }

                        String durationString = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        try {
                            durations.put(path, Long.parseLong(durationString));
                        } catch (Exception e) {
                            Logger.catchException(TAG, e);
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return files;

    }

    /**
     * MediaStore数据库查询
     *
     * @param context       上下文
     * @param targetUri     目标Uri
     * @param projection    查询选项
     * @param selection     选择字段
     * @param selectionArgs 选择字段参数
     * @param sortOrder     排序方式
     * @return Cursor对象
     */
    private Cursor queryContentResolver(Context context, Uri targetUri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A missing resolver or any exception from the query yields null instead of an exception;
        // callers close the cursor they get back.
        Cursor cursor;
        try {
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return null;
            }
            cursor = cr.query(targetUri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }

    /**
     * 取得以小写英文字符表示的文件扩展名
     *
     * @param file 待处理的文件对象
     * @return 扩展名字符串
     */
    private String getFileExtension(File file) {
        // Lowercases the whole name and takes the text after the last dot, so Song.Final.MP3 gives
        // mp3; a null file or a name without a dot gives an empty result.
        if (file == null) {
            return "";
        }
        String name = file.getName().toLowerCase();
        int index = name.lastIndexOf(".");
        if (index == -1) {
            return "";
        }
        return name.substring(index + 1);
    }

    /**
     * File.length returns 0 for a missing file, so a path that MediaStore lists but that no longer
     * exists fails here.
     */
    private boolean isLargeFile(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            if (file.length() > 573300.0) {
                result = true;
            }
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
        return result;
    }

    /**
     * Uses the cached MediaStore value when present and positive; otherwise it asks
     * CaldaRenUtil.getMediaDurationMs for the file's duration and casts the result to long, so a
     * cached 0 also leads to a file read.
     */
    private long getDuration(String path) {
        long duration = 0;
        if (CaldaRenUtil.isValid(durations) && durations.containsKey(path)) {
            duration = durations.get(path);
        }
        if (duration <= 0) {
            duration = (long) CaldaRenUtil.getMediaDurationMs(path);
        }
        return duration;
    }
}
