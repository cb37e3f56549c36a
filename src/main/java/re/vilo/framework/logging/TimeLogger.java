/*
 * Measures elapsed wall-clock milliseconds from a start through any number of laps to an end,
 * reporting each step through Logger.catchWarn under the tag TimeLog_ plus a suffix. Every method
 * returns at once unless BaseApplication.debugMode is true.
 */
package re.vilo.framework.logging;

import re.vilo.framework.ui.BaseApplication;

@SuppressWarnings("unused")
public class TimeLogger {
	private long startTime;

	private long lastTime;

	private String tagPrefix = "TimeLog_";

	private String tagSuffix = TAG;

	/**
	 * Used as the tag suffix and label when no custom tag or label is set.
	 */
	private static final String TAG = "h";

	private String label = TAG;

	public TimeLogger(String lbl) {
		this.start(lbl);
	}

	public TimeLogger(String customerTag, String lbl) {
		if (!BaseApplication.debugMode) {
			return;
		}

		this.tagSuffix = customerTag;
		this.start(lbl);
	}

	private void start(String lbl) {
		if (!BaseApplication.debugMode) {
			return;
		}
		this.startTime = System.currentTimeMillis();
		this.lastTime = this.startTime;
		this.label = lbl;
		Logger.catchWarn(tagPrefix + tagSuffix, label + ": begin");
	}

	/**
	 * Reports the time since the previous lap, or since the start, then moves lastTime forward;
	 * end instead reports the total since start.
	 */
	public void lap(String msg) {
		if (!BaseApplication.debugMode) {
			return;
		}
		long now = System.currentTimeMillis();
		Logger.catchWarn(tagPrefix + tagSuffix, label + ":\t" + (now - this.lastTime) + " ms, " + msg);

		this.lastTime = now;
	}

	public void end() {
		if (!BaseApplication.debugMode) {
			return;
		}

		long now = System.currentTimeMillis();
		Logger.catchWarn(tagPrefix + tagSuffix, label + ": end, " + (now - this.startTime) + " ms");
	}

}
