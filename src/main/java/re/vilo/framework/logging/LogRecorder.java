/*
 * Copies the output of the logcat command into a timestamped file on one daemon thread, which
 * start launches at most once per process. start checks and sets the static recorder field under
 * the class lock, then record runs on that thread. It reads until logcat's output ends or an IO
 * error is logged, and after either it destroys the logcat process.
 */
package re.vilo.framework.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the process's logcat output into a file in a directory, on a background thread.
 */
public class LogRecorder {

    private static Thread recorder;

    /**
     * Starts recording into dir/logcat_&lt;time&gt;.log, once per process.
     *
     * @param filter a logcat filter spec such as "MyTag:D *:S", or null for everything
     */
    public static synchronized void start(final String dir, final String filter) {
        // recorder is never reset, so any later call does nothing, even after the first thread has
        // ended; a null dir starts nothing and leaves a later call free to start.
        if (recorder != null || dir == null) {
            return;
        }
        recorder = new Thread("LogRecorder") {
            @Override
            public void run() {
                record(dir, filter);
            }
        };
        // Daemon, so the endless read loop does not keep the process's VM from exiting.
        recorder.setDaemon(true);
        recorder.start();
    }

    private static void record(String dir, String filter) {
        File folder = new File(dir);
        // The result is ignored: if the folder cannot be made, opening the file fails and the
        // IOException is logged.
        folder.mkdirs();
        // Locale.US keeps the name's digits ASCII whatever the device language; names differ only
        // by the second.
        String name = "logcat_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date()) + ".log";
        Process process = null;
        try {
            String command = "logcat -v time" + (filter == null ? "" : " " + filter);
            process = Runtime.getRuntime().exec(command);
            InputStream in = process.getInputStream();
            OutputStream out = new FileOutputStream(new File(folder, name));
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    // Flushed after each chunk so the file holds the latest lines even if the
                    // process dies.
                    out.flush();
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            Logger.catchException("LogRecorder", e);
        } finally {
            if (process != null) {
                // Stops the logcat child whether reading ended normally or failed.
                process.destroy();
            }
        }
    }
}
