/*
 * Runs one background scan at a time for long MP3 files and keeps the merged, path-deduplicated
 * results. startScan clears old results, tells the listener a scan began and starts a ScanThread,
 * which calls scanMusicFiles and then resets the scanning flag. scanMusicFiles collects the roots
 * to search and the paths to skip, runs one MusicFileScanner over each root and merges every
 * returned list through addFiles.
 */
package caldaren.vilo.im.mediascanmodule;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class MediaScanner {
    private static final String TAG = "a";

    ScanListener listener;
    /**
     * True from startScan until ScanThread finishes scanMusicFiles; a startScan call while it is
     * true returns without starting another thread.
     */
    boolean scanning = false;
    private List<ScannedFile> scannedFiles = Collections.synchronizedList(new LinkedList<>());
    /**
     * Paths already in scannedFiles, so a file returned for more than one root is kept once.
     */
    private Set<String> scannedPaths = new HashSet<>();

    public static MediaScanner getInstance() {
        return ScannerHolder.instance;
    }


    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Returns a copy, so callers can iterate it while the scan keeps adding; during a scan it
     * holds only what has been merged so far.
     */
    public List<ScannedFile> getScannedFiles() {
        return new ArrayList<>(scannedFiles);
    }

    public synchronized void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        scannedFiles.clear();
        scannedPaths.clear();
        if (listener != null) {
            listener.onScanStateChanged(scanning);
        }
        new Thread(new ScanThread(this), "MediaScanHelperThread").start();
    }


    final void scanMusicFiles() {
        Set<String> scanFileSet = getMountPoints();
        scanFileSet.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        Set<String> excludedPaths = new HashSet<>();
        // MusicFileScanner matches these by substring, so anything under the app home path or
        // Android/data is skipped on disk and in MediaStore results alike.
        excludedPaths.add(AppDirectoryHelper.getHomePath());

        // App-private data folders, resolved against primary external storage.
        File appDataPath = new File(Environment.getExternalStorageDirectory(), "Android/data/");
        if (CaldaRenUtil.isValid(appDataPath.getAbsoluteFile())) {
            excludedPaths.add(appDataPath.getAbsolutePath());
        }

        Logger.catchVerbose(TAG, "scan music include path:" + scanFileSet);
        Logger.catchVerbose(TAG, "scan music exclude path:" + excludedPaths);

        Logger.catchVerbose(TAG, "scan music begin");
        MusicFileScanner musicFileScanner = new MusicFileScanner(BaseApplication.getAppContext());
        // Each scanDir call also repeats the MediaStore query, so its rows come back once per root
        // and addFiles drops the repeats.
        for (String scanFile : scanFileSet) {
            addFiles(musicFileScanner.scanDir(scanFile, excludedPaths));
        }
        Logger.catchVerbose(TAG, "scan music end, mScanMusicFiles size:" + scannedFiles.size());
    }

    private void addFiles(List<ScannedFile> editableScannedFiles) {
        if (CaldaRenUtil.isValid(editableScannedFiles)) {
            for (ScannedFile editableScannedFile : editableScannedFiles) {
                if (!scannedPaths.contains(editableScannedFile.path)) {
                    scannedPaths.add(editableScannedFile.path);
                    scannedFiles.add(editableScannedFile);
                }
            }
        }
    }

    /**
     * Reads vold.fstab, where a line such as "dev_mount sdcard /mnt/sdcard auto ..." split on
     * single spaces yields its third field, /mnt/sdcard. An unreadable file gives an empty set,
     * and a read error keeps what was parsed before it.
     */
    private Set<String> getMountPoints() {
        File voldFile = new File("/system/etc/vold.fstab");
        Set<String> result = new HashSet<>();
        if (voldFile.canRead()) {
            try {
                FileInputStream voldInputStream = new FileInputStream(voldFile);
                BufferedReader voldReader = new BufferedReader(new InputStreamReader(voldInputStream));
                String voldLine;
                while ((voldLine = voldReader.readLine()) != null) {
                    if (voldLine.startsWith("dev_mount")) {
                        String[] fields = voldLine.split(" ");
                        if (fields.length > 2) {
                            result.add(fields[2]);
                        }
                    }
                }
                voldReader.close();
                voldInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
