/*
 * Runs ffmpeg-style command lines in native code. Callers pass either an argv array or one string
 * split on whitespace; execCmdWithLog also receives this instance so native code can call
 * processCallback, which forwards progress times to the listener stored by the last
 * listener-taking call. Static helpers assemble argv lists for fixed conversions and run them
 * through execCmd, and the ARG_ constants hold common ffmpeg option flags.
 */
package com.vallaria.jni.avffmpeg;

import android.support.annotation.Keep;

import java.util.ArrayList;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

@Keep
public class FFmpegCMD {

	private FFmpegProcessCallback mListener;

	@Keep
	public void processCallback(int time) {
		Logger.catchDebug("FFmpegCMD", "ffmpeg has process time : " + time);
		if (mListener != null) {
			mListener.hasProcessTime(time);
		}
	}

	static {
		YoYoAV.loadLibrarys();
	}

	public int runFFmpegCmd1(String cmd, FFmpegProcessCallback listener) {
		Logger.catchVerbose("FFmpegCMD", cmd);
		// The listener is stored and this instance is passed to native code for progress.
		mListener = listener;
		// Splits on runs of spaces or tabs, so "ffmpeg -i  a.mp4" becomes three tokens, but a
		// leading space yields an empty first token and a quoted path containing spaces is cut
		// apart.
		return execCmdWithLog(cmd.split("[ \\t]+"), this);
	}

	public int runFFmpegCmd(String[] cmd, FFmpegProcessCallback listener) {
		mListener = listener;
		return execCmdWithLog(cmd, this);
	}

	/**
	 * Runs without progress reporting and leaves any stored listener as it is.
	 */
	public int runFFmpegCmd(String[] cmd) {
		return execCmd(cmd);
	}

	/**
	 * Drops the listener so later progress callbacks only log.
	 */
	public void release() {
		mListener = null;
	}

	public interface FFmpegProcessCallback {
		void hasProcessTime(int time);
	}

	public static final String	ARG_FILE_INPUT				= "-i";
	public static final String	ARG_FORMAT					= "-f";

	public static final String	ARG_VERBOSITY				= "-v";

	public static final String	ARG_VIDEOFILTER				= "-vf";

	public static final String	ARG_AUDIOFILTER				= "-af";

	public static final String	ARG_FRAMERATE				= "-r";

	public static final String	ARG_STARTTIME				= "-ss";

	public static final String	ARG_DURATION				= "-t";

	public static final String	ARG_FREQ_AUDIO				= "-ar";

	public static final String	ARG_CHANNELS_AUDIO			= "-ac";

	public static final String	ARG_BITRATE_AUDIO			= "-b:a";

	public static final String	ARG_BITRATE_VIDEO			= "-b:v";

	public static final String	ARG_DISABLE_VIDEO			= "-vn";

	public static final String	ARG_DISABLE_AUDIO			= "-an";

	public static final String	ARG_AUDIOCODEC				= "-acodec";

	public static final String	ARG_VIDEOCODEC				= "-vcodec";
	public static final String	ARG_RAW_VIDEO_FORMAT		= "rawvideo";

	public static final String	ARG_SIZE					= "-s";

	public static final String	ARG_PIX_FMT					= "-pix_fmt";

	public static final String ARG_AUDIOBITSTREAMFILTER = "-absf";

	public static final String ARG_VIDEOBITSTREAMFILTER = "-vbsf";

	public static final String	ARG_VOLUME_AUDIO			= "-vol";

	/**
	 * For example 640 and 480 give "640x480", the form -s expects.
	 */
	private static String getSizeString(int width, int height) {
		return width + "x" + height;
	}

	static native int execCmd(String[] argv);

	public static native int setDebugLevel(int level);

	private static native int execCmdWithLog(String[] argv, FFmpegCMD ps);

	/**
	 * Sets debug level 1, deletes any previous output, then queues the command on JobExecutor via
	 * ExecCmdTask and returns at once without a result.
	 */
	public static void converMp4File2GifFile() {
		setDebugLevel(1);
		String outPath = "/mnt/sdcard/yoyo_file_cache1/200.gif";
		FileUtils.deleteFile(outPath);
		ArrayList<String> cmdStrings = new ArrayList<String>();
		cmdStrings.add("ffmpeg");
		cmdStrings.add("-i");

		cmdStrings.add("/mnt/sdcard/yoyo_file_cache1/200.mp4");

		cmdStrings.add(outPath);
		ExecCmdTask job = new ExecCmdTask(cmdStrings);

		JobExecutor.execute(job, "converMp4File2GifFile job");
	}

	/**
	 * Runs synchronously and returns the native status; the output format follows from outPath,
	 * since no -f is given for it.
	 */
	public static int converWavFile(String inPath, String outPath, int sampleRate, int channel) {
		FileUtils.deleteFile(outPath);
		ArrayList<String> cmdStrings = new ArrayList<String>();
		cmdStrings.add("ffmpeg");
		cmdStrings.add("-i");
		cmdStrings.add(inPath);

		cmdStrings.add("-ar");
		cmdStrings.add("" + sampleRate);
		cmdStrings.add("-ac");
		cmdStrings.add("" + channel);

		cmdStrings.add(outPath);
		return execCmd(cmdStrings.toArray(new String[0]));
	}

	public static void converRGBAFile2GifFile(String fileName, int width, int height, int fps, String outputPath) {
		FileUtils.deleteFile(outputPath);
		ArrayList<String> cmdStrings = new ArrayList<String>();
		cmdStrings.add("ffmpeg");

		// Options placed before -i apply to the input, telling ffmpeg the file is raw rgba frames
		// of the given size and rate.
		cmdStrings.add("-f");
		cmdStrings.add("rawvideo");

		cmdStrings.add("-vcodec");
		cmdStrings.add("rawvideo");

		cmdStrings.add("-s");
		cmdStrings.add(getSizeString(width, height));

		cmdStrings.add("-r");
		cmdStrings.add("" + fps);

		cmdStrings.add("-pix_fmt");
		cmdStrings.add("rgba");

		cmdStrings.add("-i");
		cmdStrings.add(fileName);

		cmdStrings.add(outputPath);
		// The status of this run is not returned to the caller.
		execCmd(cmdStrings.toArray(new String[0]));
	}

}
