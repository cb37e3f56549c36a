package caldaren.vilo.im.tietiedatamodule.download;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends downloads to the file downloader with one shared set of options per task.
 */
public class DownloadDispatcher {
    static List<DownloadEventListener> listeners = new ArrayList<>();
    private static FileDownloadListener downloadListener = new DownloadLogicListener();

    /**
     * The tag argument becomes the task tag, which TieDownloadListener later casts back to
     * DownloadTaskInfo. Pass a DownloadTaskInfo, or those callbacks ignore the task.
     */
    public static void enqueue(String url, String path, Object tag, FileDownloadListener listener) {
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setTag(tag)
                .setSyncCallback(true)
                .setAutoRetryTimes(1)
                .setListener(listener)
                .start();
    }
}
