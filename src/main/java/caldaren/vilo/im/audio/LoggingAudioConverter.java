/*
 * Does the same WAV wrapping, splitting and merging as AudioConverter, adds debug logs of the
 * computed lengths and per-segment totals, and reads the source in 64-byte chunks. It has its own
 * segmentCount, so the segment files it writes and looks for follow this class's count. Split and
 * merge are linked only through MediaFileSystem paths built from the same key and tag with an _i
 * suffix.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.common.util.WavFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;

/**
 * 带日志输出的pcm切割与合并
 */
public class LoggingAudioConverter {

    // 将音频切割的块数
    public static int segmentCount = 4;

    static volatile boolean succeeded = true;

    /**
     * Wraps raw PCM as a stereo 44.1 kHz WAV through pcmToWav.
     */
    public static int toWavDefault(String inputPath, String outputPath) {
        return pcmToWav(inputPath, outputPath, 2, 44100);
    }

    /**
     * The header is sized from the input's length and written with append set to false, which
     * replaces any old output, and the input data is then appended. Returns 0 if opening or
     * copying the input throws, and 1 otherwise.
     */
    public static int pcmToWav(String inputPath, String outputPath, int channelCount, int sampleRate) {
        //获取PCM文件长度
        long pcmSize = FileUtils.getFileLength(inputPath);
        //转为WAV格式并写入固定长度
        FileUtils.writeFile(
                WavFileHelper.getInstance().createWavHeader
                        (
                                pcmSize,
                                channelCount,
                                sampleRate
                        ),
                outputPath,
                false);
        try {
            FileUtils.writeStream(new FileInputStream(inputPath), outputPath, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * 将pcm拆分为n份
     */
    public static long splitPcm(String outputPath, String inputPath, String TAG, boolean isInFileHasWavHead, boolean needWavHead, int... params) throws IOException {
        File outputFile = new File(outputPath);
        Logger.logDebug("rimo TAG->" + TAG + " isInFileHasWavHead->" + isInFileHasWavHead + " needWavHead->" + needWavHead);
        if (!outputFile.exists() || outputFile.isDirectory()) {
            return -1;
        }
        long fileLength = FileUtils.getFileLength(outputPath);

        File descFile = outputFile;

        if (isInFileHasWavHead) {
            outputPath = MediaFileSystem.getTempTargetWavPath(inputPath, TAG + "rawPCM");
            descFile = new File(outputPath);
            // 去头保存
            FileUtils.copySkippingBytes(outputFile, descFile, 44);
            fileLength = fileLength - 44;
        }

        // 长度矫正: 总体长度补齐为64的倍数, 便于均分
        long modifyFileLength;

        // 长度没对齐,稍微加长些,文件实际长度还是原来的
        if (fileLength % 64 != 0) {
            // Example: 4000 bytes gives 4000 % 64 = 32, so 4032, which is already 63 * 64, and the
            // loop leaves it alone. Each segment is then 1008 bytes and the last is 4000 - 3 *
            // 1008 = 976.
            modifyFileLength = fileLength + fileLength % 64;
        } else {
            modifyFileLength = fileLength;
        }

        // 按照 64 对齐
        while (modifyFileLength % 64 != 0) {
            modifyFileLength++;
        }


        // 分段后的每个音频长度被填补后的长度统一
        long eachFileLength = modifyFileLength / segmentCount;

        // 最后一份为剩余的总长减去前面每段的累计长度
        long lastFileLength = fileLength - (segmentCount - 1) * eachFileLength;

        long[] fileSize = new long[segmentCount];
        for (int i = 0; i < segmentCount; i++) {
            fileSize[i] = eachFileLength;
        }
        fileSize[segmentCount - 1] = lastFileLength;

        Logger.logDebug("rimo realDataFileLength->" + fileLength);
        Logger.logDebug("rimo modifyFileLength->" + modifyFileLength);
        Logger.logDebug("rimo eachFileLength->" + eachFileLength);

        if (params != null && params.length > 1) {
            Logger.logDebug("rimo channelCount->" + params[0]);
            Logger.logDebug("rimo sampleRate->" + params[1]);
        }

        FileInputStream fis = new FileInputStream(descFile);
        // With 64-byte reads, the loop stops at the first read that reaches eachFileLength, so a
        // segment can pass that mark by less than 64 bytes.
        byte[] bytes = new byte[64];

        for (int i = 0; i < segmentCount; i++) {
            Logger.logDebug("rimo fileSize->" + fileSize[i]);
            long totalLength = 0;
            String eachOutPath = MediaFileSystem.getTempMuglifeWavPath(inputPath, TAG + "_" + i);
            File outFile = new File(eachOutPath);
            // An existing segment file is truncated by the FileOutputStream opened next, so data
            // from an earlier run does not remain.
            outFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(outFile);
            int index = 0;
            while (totalLength < eachFileLength) {

                // 如果读不到数，说明读完了
                int len = fis.read(bytes);
                if (-1 == len) {
                    break;
                }
                // 每个文件的第一段写一次头
                if (needWavHead) {
                    if (index == 0) {
                        int channelCount = params[0];
                        int sampleRate = params[1];
                        byte[] headInfo = WavFileHelper.getInstance().createWavHeader(fileSize[i], channelCount, sampleRate);
                        // 存储wav头
                        fos.write(headInfo, 0, headInfo.length);
                    }
                }
                fos.write(bytes, 0, len);
                totalLength = totalLength + len;
                ++index;
            }
            // The logged total is the byte count actually written to segment i, which the last
            // segment reaches when the stream ends.
            Logger.logDebug("rimo index->" + i + " total->" + totalLength);
            fos.close();
        }
        fis.close();
        return fileLength;
    }

    /**
     * Joins segments TAG_0 through TAG_(segmentCount-1), keyed by inputPath, into a temporary PCM
     * file and wraps it as a WAV at finalOutPath. It uses stereo 44.1 kHz unless params gives at
     * least a channel count and a sample rate. Headed segments are first copied without their 44
     * bytes into TAG_temp_i files.
     */
    public static void mergePcm(String inputPath, String TAG, String finalOutPath, boolean isInfileHasWavHead, int... params) throws IOException {
        Logger.logDebug("rimo TAG->" + TAG + " isInfileHasWavHead->" + isInfileHasWavHead + " finalOutPath-》" + finalOutPath);
        int wavChannelCount = 2;
        int swavSampleRate = 44100;

        if (params != null && params.length >= 2) {
            wavChannelCount = params[0];
            swavSampleRate = params[1];
        }
        // 总体的缓存处理文件
        String totalPath = MediaFileSystem.getTempMuglifeWavPath(inputPath, TAG + "_final_pcm");
        // a total file left by an earlier run is dropped, or the segments would extend it
        FileUtils.deleteFile(totalPath);

        for (int i = 0; i < segmentCount; i++) {
            String original = MediaFileSystem.getTempMuglifeWavPath(inputPath, TAG + "_" + i);
            // 如果分段文件带有wav头，那么需要去头合并
            if (isInfileHasWavHead) {
                String tempPath = MediaFileSystem.getTempMuglifeWavPath(inputPath, TAG + "_temp_" + i);
                File original_part = new File(original);
                File original_part_temp = new File(tempPath);
                FileUtils.copySkippingBytes(original_part, original_part_temp, 44);
                original = tempPath;
            }

            // Appends in index order.
            FileUtils.writeStream(new FileInputStream(original), totalPath, true);
        }
        // 生成wav合并后的文件
        pcmToWav(totalPath, finalOutPath, wavChannelCount, swavSampleRate);
    }
}
