/*
 * Runs a native GIF command processor from the "gifslice" library through the shared instance
 * returned by getInstance. optimizeGif and resizeGif each build an argument list, log it with
 * logCommand and pass it to the native processCMD; neither reads its return value.
 * compressGifToSize chains them to meet a byte limit. It copies the source if it is already small
 * enough. Otherwise it optimizes into a temp file, then resizes to 80% of the size again and again
 * until a result is under the limit or the width has dropped to 20 or less. All temp files are
 * written in the parent directory of the output path.
 */
package com.vallaria.jni.gifencoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;

public class Gifsicle {

    static {
        // The library is loaded when the class is initialized, so processCMD is bound before any
        // instance can call it.
        System.loadLibrary("gifslice");
    }

    Gifsicle(){}

    /**
     * 采用了线程安全的单例模式
     */
    public static final Gifsicle getInstance() {
        // GifsicleHolder creates the single instance when that class is first initialized, which
        // is on the first call here.
        return GifsicleHolder.instance;
    }


    /**
     * Receives the arguments in list order; the int result is discarded by every caller in this
     * class.
     */
    private native int processCMD(List<String> cmds);

    /**
     * gif 文件优化
     *
     * @param gifsrc gif路径
     * @param output 优化后的保存路径
     */
    public void optimizeGif(String gifsrc, String output) {
        ArrayList<String> cmds = new ArrayList<String>();
        // The list mirrors a command line: options, then the input path, then -o followed by the
        // output path, then a 256-color limit.
        cmds.add("-O3");
        cmds.add(gifsrc);
        cmds.add("-o");
        cmds.add(output);
        cmds.add("--colors");
        cmds.add("256");
        logCommand(cmds);
        processCMD(cmds);
    }

    /**
     * gif 缩放
     *
     * @param input  原始 gif
     * @param output 输出 gif
     * @param width  目标宽度
     * @param height 目标高度
     */
    private void resizeGif(String input, String output, int width, int height) {
        Logger.catchVerbose("java_gifsicle", "start optimizeGifFile len: " + FileUtils.getFileLength(input));

        ArrayList<String> cmds = new ArrayList<>();
        cmds.add("-b");
        cmds.add("--resize");
        // The size is passed as one "WxH" token, e.g. width 400 and height 300 give "400x300".
        cmds.add(width + "x" + height);

        cmds.add(input);
        cmds.add("-o");
        cmds.add(output);

        logCommand(cmds);

        processCMD(cmds);
        Logger.catchVerbose("java_gifsicle", "end optimizeGifFile len: " + FileUtils.getFileLength(output));
    }

    /**
     * 压缩 gif, 直到文件小于 maxFileSize
     *
     * @param gifPath     原始 gif
     * @param width       原始宽度
     * @param height      原始高度
     * @param usedGif     输出 gif
     * @param maxFileSize 目标文件大小
     */
    public void compressGifToSize(String gifPath, int width, int height, String usedGif, long maxFileSize) {

        try {
            // The comparison is strict, so a source of exactly maxFileSize bytes still goes
            // through optimization.
            if (maxFileSize > FileUtils.getFileLength(gifPath)) {
                FileUtils.copyFile(gifPath, usedGif);
                return;
            }
            // Holds the optimized copy; later steps resize from it rather than from the original.
            String outFile = FileUtils.getParentPath(usedGif) + "/temp_opt1.gif";
            optimizeGif(gifPath, outFile);

            long opt = FileUtils.getFileLength(outFile);

            Logger.catchVerbose("java_gifsicle", "compressGifFileWithScale opt len: " + opt);

            if (maxFileSize > opt) { // opt.gif 达到预期 设置 opt.gif 为输出文件
                FileUtils.deleteFile(usedGif);
                FileUtils.moveFile(outFile, usedGif);
                return;
            }

            // The first step is 80% of the given size, truncated by the cast, e.g. 500x400 becomes
            // 400x320.
            int w = (int) (width * 0.8f);
            int h = (int) (height * 0.8f);

            String out = FileUtils.getParentPath(usedGif) + "/temp_scale2.gif";
            // 做第一次缩放
            resizeGif(outFile, out, w, h);
            long scaleLen2 = FileUtils.getFileLength(out);

            Logger.catchVerbose("java_gifsicle", " scale len: " + scaleLen2);
            // 第一次缩放已经达到目标
            if (maxFileSize > scaleLen2) {
                FileUtils.deleteFile(usedGif);
                FileUtils.moveFile(out, usedGif);
                FileUtils.deleteFile(outFile);
                return;
            }

            String scaleTemp = "";
            // Each pass shrinks the previous attempt again. Starting from width 320, the widths
            // are 256, 204, 163, 130, 104, 83, 66, 52, 41, 32, 25 and 20. The attempt at 20 is
            // still measured, and then the loop ends.
            while (w > 20) { // 最小单位
                w = (int) (w * 0.8f);
                h = (int) (h * 0.8f);

                // The width is part of the name, so each attempt writes a distinct file.
                scaleTemp = FileUtils.getParentPath(usedGif) + "/temp_scale_" + w + ".gif";
                resizeGif(out, scaleTemp, w, h);
                scaleLen2 = FileUtils.getFileLength(scaleTemp);

                Logger.catchVerbose("java_gifsicle", " scale len: " + scaleLen2 + "  " + w + "x" + h);
                if (maxFileSize > scaleLen2) {
                    FileUtils.deleteFile(usedGif);
                    FileUtils.moveFile(scaleTemp, usedGif);
                    FileUtils.deleteFile(out);
                    FileUtils.deleteFile(outFile);
                    return;
                }
                // After the copy, out holds the latest and smallest attempt, which is the fallback
                // used once the loop ends.
                FileUtils.copyFile(scaleTemp, out); // 缩小后的文件 作为下一次的输入
                FileUtils.deleteFile(scaleTemp);
            }
            // If no size met the target, the smallest attempt, kept in out, is used anyway.
            FileUtils.deleteFile(usedGif);
            FileUtils.moveFile(out, usedGif);
        } catch (IOException e) {
            // File errors are only logged and not rethrown, so a caller gets no signal and usedGif
            // may be missing or left from before.
            Logger.catchException("java_gifsicle", e);
        }
    }


    /**
     * Joins the arguments with a trailing space each, for verbose logging only.
     */
    public static void logCommand(ArrayList<String> cmds) {
        StringBuffer buffer = new StringBuffer();
        for (String item : cmds) {
            buffer.append(item);
            buffer.append(" ");
        }
        Logger.catchVerbose("java_gifsicle", "Cmd : " + buffer.toString());
    }
}
