/*
 * Fetches lists of service endpoints from a scheduler HTTP endpoint and caches them in memory and
 * in preferences, running on its own message loop. start() restores the saved lists and posts
 * message 1, and handleMessage turns that message into connectScheduler(). A successful download
 * is parsed into four lists (prs, pst, file, cont), saved, and the loop is stopped. A failed
 * download reposts message 1 after ten seconds. Once the connected flag is set, later connect
 * attempts do nothing.
 */
package zenlabex.vilo.im.config.scheduler;

import android.os.Message;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.okhttp.OkHttpManager;
import re.vilo.framework.utils.MessageLoop;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.StringUtils;

public class Scheduler extends MessageLoop {
    private static final String TAG;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile Scheduler instance;
    private boolean connected = false;
    /**
     * All four lists are replaced as whole objects by parseScheduleData and restorePreferences,
     * never edited in place.
     */
    private ArrayList<String> contUrls = new ArrayList<>();
    private ArrayList<String> fileUrls = new ArrayList<>();
    private ArrayList<String> prsUrls = new ArrayList<>();
    private ArrayList<String> pstUrls = new ArrayList<>();
    /**
     * Chosen once, when the singleton is built, from AppConfig.isDev.
     */
    private String schedulerUrl = (AppConfig.isDev ? "http://ngstest.media.example:31120/scheduler?msg=query&cu=demo&pwd=SCHEDULER_PASSWORD" : "http://ngs.media.example:31120/scheduler?msg=query&cu=demo&pwd=SCHEDULER_PASSWORD");

    public static Scheduler getInstance() {
        if (instance == null) {
            synchronized (Scheduler.class) {
                if (instance == null) {
                    instance = new Scheduler();
                }
            }
        }
        return instance;
    }

    private String buildQuery(String ch) {
        // Both ch and r are random ints and may be negative, e.g. "&ch=42&r=-7". A new r on each
        // call makes repeated queries differ.
        return String.format("%s&ch=%s&r=%d", this.schedulerUrl, ch, Integer.valueOf(new Random().nextInt()));
    }

    /**
     * Expects the comma-separated form stored by savePreferences. The empty check matters:
     * "".split(",") would give a list holding one empty string.
     */
    private static ArrayList<String> splitUrls(String urlList) {
        ArrayList<String> urls = new ArrayList<>();
        if (urlList.equalsIgnoreCase("")) {
            return urls;
        }
        for (String url : urlList.split(",")) {
            urls.add(url);
        }
        return urls;
    }

    // Each entry is a 4-byte length followed by a "scheme://address" string.
    private void parseScheduleData(byte[] bytes) {
        if (bytes == null) {
            Logger.catchWarn(TAG, "parseFromCString: can't get server address from Scheduler");
            return;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        ArrayList<String> prsUrls = new ArrayList<>();
        ArrayList<String> pstUrls = new ArrayList<>();
        ArrayList<String> fsUrls = new ArrayList<>();
        ArrayList<String> contUrls = new ArrayList<>();
        // Needs more than four bytes left to read a length. For a 20-byte buffer holding one
        // 16-byte entry, the position reaches 20 and the loop ends.
        while (byteBuffer.position() + 4 < bytes.length) {
            int len = byteBuffer.getInt();
            // A non-positive length or one running past the buffer stops parsing, and the entries
            // read so far are kept.
            if (len <= 0 || byteBuffer.position() + len > bytes.length) {
                Logger.catchVerbose(TAG, "parseFromCString: len=" + len + " position=" + byteBuffer.position() + " bytes.length=" + bytes.length);
                break;
            }
            byte[] data = new byte[len];
            byteBuffer.get(data, 0, len);
            // Decoded with the platform default charset.
            String serverInfo = new String(data);
            String[] protocol = serverInfo.split("://");
            if (protocol[0].equals("prs")) {
                prsUrls.add(serverInfo.substring(6, serverInfo.length()));
            } else if (protocol[0].equals("pst")) {
                pstUrls.add(serverInfo.substring(6, serverInfo.length()));
            } else if (protocol[0].equals("file")) {
                fsUrls.add(serverInfo.substring(7, serverInfo.length()));
            } else if (protocol[0].equals("cont")) {
                contUrls.add(serverInfo.substring(7, serverInfo.length()));
            }
        }
        // The fields are swapped only after the whole buffer is parsed, so readers never see
        // half-filled lists.
        this.prsUrls = prsUrls;
        this.pstUrls = pstUrls;
        this.fileUrls = fsUrls;
        this.contUrls = contUrls;
        savePreferences();
        Logger.catchInfo(TAG, "parseFromCString: prs=" + this.prsUrls + " pst=" + this.pstUrls + " file=" + this.fileUrls + " cont=" + this.contUrls);
        // The region number is only logged here; the return value is dropped.
        selectRegion();
    }

    public void connectScheduler() {
        // Once connected is true, refresh() or a queued message triggers no new request.
        if (!this.connected) {
            Logger.catchVerbose(TAG, "try to connect scheduler");
            // With no network, nothing is reposted, so no retry happens until refresh() or start()
            // is called.
            if (NetworkUtils.isNetworkAvailable()) {
                String ch = "" + new Random().nextInt();
                byte[] data = null;
                try {
                    // Runs synchronously on the loop thread. Any exception, including a missing
                    // body, leaves data null and leads to the retry below.
                    data = OkHttpManager.newGetBuilder().url(buildQuery(ch)).build().execute().body().bytes();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (data != null) {
                    parseScheduleData(data);
                    this.connected = true;
                    stop();
                    return;
                }
                // Try again in ten seconds.
                removeMessages(1);
                sendEmptyMessageDelayed(1, 10000L);
            }
        }
    }

    public ArrayList<String> getContUrls() {
        // Falls back to the saved preferences when CaldaRenUtil.isValid rejects the in-memory
        // list. The caller always gets a copy, so it cannot change the cached list.
        if (!CaldaRenUtil.isValid(this.contUrls)) {
            restorePreferences();
        }
        if (CaldaRenUtil.isValid(this.contUrls)) {
            return new ArrayList<>(this.contUrls);
        }
        return new ArrayList<>();
    }

    public ArrayList<String> getFileUrls() {
        if (!CaldaRenUtil.isValid(this.fileUrls)) {
            restorePreferences();
        }
        if (CaldaRenUtil.isValid(this.fileUrls)) {
            return new ArrayList<>(this.fileUrls);
        }
        return new ArrayList<>();
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Only message 1 triggers a connect; every message is reported as handled.
        if (msg != null && msg.what == 1) {
            connectScheduler();
        }
        return true;
    }

    /**
     * Overwrites all four in-memory lists, even freshly parsed ones. Missing keys read as "" and
     * become empty lists.
     */
    private void restorePreferences() {
        Logger.catchVerbose(TAG, "recoverFromPreference");
        this.prsUrls = splitUrls(SchedulerBase.getString("prs_urls", ""));
        this.pstUrls = splitUrls(SchedulerBase.getString("pst_urls", ""));
        this.fileUrls = splitUrls(SchedulerBase.getString("file_urls", ""));
        this.contUrls = splitUrls(SchedulerBase.getString("cont_urls", ""));
        Logger.catchInfo(TAG, "parseFromCString: PRS=" + this.prsUrls + " PST=" + this.pstUrls + " FS=" + this.fileUrls + " CONT=" + this.contUrls);
    }

    /**
     * Uses the same four keys that restorePreferences reads back.
     */
    private void savePreferences() {
        SchedulerBase.putString("prs_urls", StringUtils.join(this.prsUrls.iterator()));
        SchedulerBase.putString("pst_urls", StringUtils.join(this.pstUrls.iterator()));
        SchedulerBase.putString("file_urls", StringUtils.join(this.fileUrls.iterator()));
        SchedulerBase.putString("cont_urls", StringUtils.join(this.contUrls.iterator()));
    }

    /**
     * Maps the first recognised continent name, ignoring case, to Asia=1, Europe=2, America=3 or
     * Australia=4. Empty and unknown entries are skipped. For ["", "moon", "europe"] the result is
     * 2; it is 0 when nothing matches.
     */
    public int selectRegion() {
        ArrayList<String> regions = getContUrls();
        int num = 0;
        if (regions.size() == 0) {
            return 0;
        }
        int i = 0;
        while (i < regions.size()) {
            if (StringUtils.isEmpty(regions.get(i))) {
                i++;
            } else {
                String cont = regions.get(i);
                if (cont.equalsIgnoreCase("Asia")) {
                    num = 1;
                } else if (cont.equalsIgnoreCase("Europe")) {
                    num = 2;
                } else if (cont.equalsIgnoreCase("America")) {
                    num = 3;
                } else if (cont.equalsIgnoreCase("Australia")) {
                    num = 4;
                }
                if (num != 0) {
                    break;
                }
                i++;
            }
        }
        Logger.catchVerbose(TAG, "parseContUrls  ret :" + num);
        return num;
    }

    public void refresh() {
        // Restarts the loop first so the immediate message 1 is processed. Any pending retry is
        // dropped before posting.
        restart();
        removeMessages(1);
        sendEmptyMessage(1);
    }

    public void start() {
        // Loading the saved lists first gives the getters data before the network reply arrives.
        restorePreferences();
        refresh();
    }

    static {
        TAG = "a";
    }

    /**
     * Private, so getInstance is the only way to create it; the loop is named by TAG.
     */
    private Scheduler() {
        super(null, TAG);
    }
}
