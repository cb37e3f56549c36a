/*
 * Caches one logger per file name and mirrors each message to the Android log and, optionally, to
 * an appended text file. getLogger checks the level range 2 to 8 and returns the cached instance,
 * so a later call with the same name but a different level keeps the first level. Each level
 * method checks the enabled flag, logs through android.util.Log, then calls writeToFile, which
 * writes only when the level is 8. File writes on one instance are serialised by writeLock; the
 * target folder is logDir or, when that is unset, external storage.
 */
package re.vilo.framework.logging;

import android.os.Environment;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileLogger {
	/**
	 * Only the value 8 turns on file output; setLevel does not apply the 2 to 8 check that
	 * getLogger does.
	 */
	private int levle = 8;

	private static Map<String, FileLogger> loggers;
	protected boolean enabled = true;

	private final Object writeLock = new Object();

	private String fileName = null;

	private String logDir = null;

	private FileLogger(String fileName, int level) {
		this.fileName = fileName;
		this.levle = level;
	}

	/**
	 * The default level 7 leaves file output off until setLevel(8) is called.
	 */
	public static FileLogger getLogger(String fileName) {
		return getLogger(fileName, 7);
	}

	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}

	/**
	 * Synchronised on the class so that concurrent first calls share one map and get one instance
	 * per name.
	 */
	public synchronized static FileLogger getLogger(String fileName, int level) {
		if (fileName == null || fileName.length() == 0 || level < 2 || level > 8) {
			throw new IllegalArgumentException("invalid parameter fileName or level");
		}
		FileLogger logger = null;
		if (loggers == null) {
			loggers = new HashMap<String, FileLogger>();
		} else {
			logger = loggers.get(fileName);
		}
		if (logger == null) {
			logger = new FileLogger(fileName, level);
			loggers.put(fileName, logger);
		}
		return logger;
	}

	protected void disable() {
		this.enabled = false;
	}

	protected void enable() {
		this.enabled = true;
	}

	public void setLevel(int level) {
		this.levle = level;
	}

	/**
	 * Every level method returns 0, even when disabled or when the file write fails.
	 */
	public int verbose(String tag, String msg) {
		if (!enabled) {
			return 0;
		}
		Log.v(tag, msg);
		writeToFile(2, tag, msg);
		return 0;
	}

	public int debug(String tag, String msg) {

		if (!enabled) {
			return 0;
		}

		Log.d(tag, msg);
		writeToFile(3, tag, msg);
		return 0;
	}

	public int warn(String tag, String msg) {

		if (!enabled) {
			return 0;
		}

		Log.w(tag, msg);
		writeToFile(5, tag, msg);
		return 0;
	}

	public int info(String tag, String msg) {
		if (!enabled) {
			return 0;
		}

		Log.i(tag, msg);
		writeToFile(4, tag, msg);
		return 0;
	}

	public int error(String tag, String msg) {
		if (!enabled) {
			return 0;
		}

		Log.e(tag, msg);
		writeToFile(6, tag, msg);
		return 0;
	}

	public int errorWithThrowable(String tag, String msg, Throwable exp) {
		if (!enabled) {
			return 0;
		}

		Log.e(tag, msg, exp);
		writeToFile(6, tag, stackTraceToString(exp));
		return 0;
	}

	/**
	 * Sends the stack trace through error, so it is logged at level 6; a null throwable logs an
	 * empty string.
	 */
	public int exception(String tag, Throwable tr) {
		return error(tag, stackTraceToString(tr));
	}

	public String stackTraceToString(Throwable tr) {
		if (tr == null) {
			return "";
		}

		StringWriter result = new StringWriter();
		tr.printStackTrace(new PrintWriter(result));
		return result.toString();
	}

	private int writeToFile(int level, String tag, String msg) {
		// only the most verbose level is written to the file
		if (8 != levle) {
			return 0;
		}

		// Indexed by the level argument: 2 gives V, 3 D, 4 I, 5 W, 6 E and 7 A; indices 0 and 1
		// are blank.
		String[] strLevels = new String[] { "", "", "V", "D", "I", "W", "E", "A" };
		SimpleDateFormat fmt = new SimpleDateFormat("[MM-dd HH:mm:ss.SSS]", Locale.CHINESE);
		StringBuilder sb = new StringBuilder();
		sb.append(fmt.format(new Date()));
		// For example, warn from tag Net in process 1234 appends the formatted timestamp, a tab,
		// then W/Net(1234):msg and a newline.
		sb.append("\t").append(strLevels[level]).append("/").append(tag).append("(").append(android.os.Process.myPid()).append("):").append(msg).append("\n");

		FileWriter fout = null;
		synchronized (writeLock) {
			try {
				File file = null;
				if (logDir == null) {
					file = new File(Environment.getExternalStorageDirectory(), this.fileName);
				} else {
					file = new File(logDir, this.fileName);
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				fout = new FileWriter(file, true);
				fout.write(sb.toString());
			} catch (FileNotFoundException e) {
				// A FileNotFoundException returns -1; any other failure is printed and falls
				// through to return 0.
				return -1;
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						// NOP
					}
					fout = null;
				}

			}

		}

		return 0;
	}
}
