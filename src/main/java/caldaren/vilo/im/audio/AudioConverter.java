/*
 * Converts 44.1 kHz audio to a 16 kHz WAV, either in one pass or by cutting the data into
 * segmentCount byte ranges that are resampled in parallel and joined again. convert picks the path
 * from the source file's size. convertShort chains resample, moveFile and a header write, while
 * convertLong chains splitPcm, one DownsampleTask per segment and mergePcm, which ends in
 * pcmToWav. Every temporary and final path comes from MediaFileSystem keyed by the first argument,
 * so the split, the tasks and the merge find each other's files only through matching key and tag
 * strings. Parallel tasks report failure through the shared succeeded flag.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.vallaria.common.resample.ResampledInputStream;
import com.vallaria.common.util.WavFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.ui.parallel.ForkJoin;

public class AudioConverter {

    // 将音频切割的块数
    public static int segmentCount = 4;

    // 标示并发处理是否全部成功
    static volatile boolean succeeded = true;

    // 数据量较大时分段并发处理, 否则直接处理
    public static int convert(String inPath, String outPath) {
        // The second argument is the file whose size is checked and which gets converted; the
        // first only keys the temporary and output paths. Example: a 1,000,000-byte source goes to
        // convertLong, and one of 705,600 bytes or less goes to convertShort.
        if (FileUtils.getFileLength(outPath) > 705600.0) {
            return convertLong(inPath, outPath);
        }
        return convertShort(inPath, outPath);
    }

    /**
     * Resamples outPath into a temporary file, renames it, and writes it behind a mono 16 kHz WAV
     * header at the final temp WAV path of inPath. Returns 1 only when all of that completes, and
     * 0 on any failed step or exception.
     */
    public static int convertShort(String inPath, String outPath) {
        String tempPath = MediaFileSystem.getTempTargetWavPath(inPath, "double16K");
        String finalPath = MediaFileSystem.getTempTargetWavPath(inPath, "single16K");
        String desWavPath = MediaFileSystem.getFinalTempWavPath(inPath);

        try {
            // SRC转化
            if (1 == resample(outPath, tempPath, 44100, 16000)) {
                long startTime = System.currentTimeMillis();
                // 文件改名
                if (1 == moveFile(tempPath, finalPath)) {
                    // 生成WAV头
                    long pcmSize = FileUtils.getFileLength(finalPath);
                    FileInputStream in = new FileInputStream(finalPath);

                    FileOutputStream out = new FileOutputStream(desWavPath);
                    // The header goes in first and copyStream then appends the PCM body after it,
                    // which gives a header followed by raw samples.
                    out.write(WavFileHelper.getInstance().createWavHeader(pcmSize, 1, 16000));

                    FileUtils.copyStream(in, out);

                    in.close();
                    out.close();
                    long endTime = System.currentTimeMillis();
                    return 1;
                }
            }
        } catch (Exception e) {
            // Exceptions from any step, including IOException thrown by resample or moveFile, end
            // here and fall through to return 0.
            Logger.logDebug("rimo e->" + e.toString());
        }
        return 0;
    }

    /**
     * Returns 0 when either path fails CaldaRenUtil.isValid, when the input is missing, or when
     * FileUtils.prepareFile rejects the output. Otherwise it hands both streams to
     * ResampledInputStream to go from inRate to outRate and returns 1. Errors from opening the
     * streams are thrown rather than mapped to 0.
     */
    public static int resample(String inputFilePath, String outputFilePath, int inRate, int outRate) throws IOException {
        if (!CaldaRenUtil.isValid((Object) inputFilePath) || !CaldaRenUtil.isValid((Object) outputFilePath)) {
            return 0;
        }
        if (!new File(inputFilePath).exists()) {
            return 0;
        }
        if (!FileUtils.prepareFile(new File(outputFilePath))) {
            return 0;
        }
        FileInputStream in = new FileInputStream(new File(inputFilePath));
        FileOutputStream out = new FileOutputStream(new File(outputFilePath));
        long resampleStartTime = System.currentTimeMillis();
        // Both streams are handed straight to the resampler, and they are closed only after this
        // constructor returns; the timeSSRC value logged below covers just this call.
        ResampledInputStream resampler = new ResampledInputStream(in, out, inRate, outRate, 2, 2, 2, Integer.MAX_VALUE, 0d, 0, true);

        long timeSSRC = System.currentTimeMillis() - resampleStartTime;

        Logger.logDebug("rimo timeSSRC->" + timeSSRC);
        in.close();
        out.close();
        return 1;
    }

    /**
     * Runs the same three checks as resample and returns 0 when one fails. Otherwise it moves the
     * file with FileUtils.moveFile and returns 1.
     */
    public static int moveFile(String inputPath, String outputPath) throws IOException {
        if (!CaldaRenUtil.isValid((Object) inputPath) || !CaldaRenUtil.isValid((Object) outputPath)) {
            return 0;
        }
        if (!new File(inputPath).exists()) {
            return 0;
        }
        if (!FileUtils.prepareFile(new File(outputPath))) {
            return 0;
        }
        FileUtils.moveFile(new File(inputPath), new File(outputPath));
        return 1;
    }

    /**
     * Wraps raw PCM as a stereo 44.1 kHz WAV. SoundTouchChangeTask and changeSync use it to build
     * the temporary WAV that is fed to SoundTouch.
     */
    public static int toWavDefault(String inputPath, String outputPath) {
        return pcmToWav(inputPath, outputPath, 2, 44100);
    }

    /**
     * Writes a header sized from the input's current length with append set to false, which
     * replaces any old output, and then appends the input bytes. Returns 0 if opening or copying
     * the input throws, and 1 otherwise.
     */
    public static int pcmToWav(String inputPath, String outputPath, int channelCount, int sampleRate) {
        //获取PCM文件长度
        long pcmSize = FileUtils.getFileLength(inputPath);
        //转为WAV格式并写入固定长度
        FileUtils.writeFile(WavFileHelper.getInstance().createWavHeader(pcmSize, channelCount, sampleRate), outputPath, false);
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

    /*
     * 将长音频分割为多段进行降采样, 分为3步:
     * 1. 长音频切割成多段片段
     * 2. 并发对每段进行src降采样 44100 -> 16000
     * 3. 将多段按顺序合并为一段, 并加wav头
     * */
    public static int convertLong(String in, String out) {

        // 返回转换后的最终结果
        String destWavPath = MediaFileSystem.getFinalTempWavPath(in);

        // 最终会用到的总临时文件夹
        String finalTempWavDirPath = MediaFileSystem.getTempWavDir(in);

        // 构建临时wav存在的文件夹
        FileUtils.ensureDir(finalTempWavDirPath);
        try {
            // 记录开始处理的时间
            long startTime = System.currentTimeMillis();
            // 标示本次操作是否成功
            succeeded = true;

            // step1:将音频切割成若干块
            splitPcm(out, in, "in_trans", true, false);

            // Step2:并发执行，将子音频进行降采样
            ForkJoin.forRange(0, segmentCount - 1, 0,
                    new DownsampleTask(in, "in_trans", "out_trans", "out_16k_trans", 44100, 16000));

            // Step3:合成分段音频为完整音频, 并加wav格式文件头
            // 检查并发的src线程中有没有出错
            if (succeeded) {
                // The split ran with needWavHead false, so the segments carry no headers and
                // nothing is stripped here; the joined PCM gets a mono 16 kHz header.
                mergePcm(in, "out_16k_trans", destWavPath, false,
                        1,
                        16000);
                long endTime = System.currentTimeMillis();
                Logger.logDebug("rimo 执行time->" + (endTime - startTime));
                return 1;
            }
        } catch (Exception e) {
            Logger.logDebug("rimo e>" + e.toString());
        }
        return 0;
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
            // Example: 1000 bytes gives 1000 % 64 = 40, so this yields 1040, and the loop below
            // then rounds it up to 1088.
            modifyFileLength = fileLength + fileLength % 64;
        } else {
            modifyFileLength = fileLength;
        }

        // 保证矫正后的长度为64的倍数
        while (modifyFileLength % 64 != 0) {
            modifyFileLength = modifyFileLength + 1;
        }

        // 分段后的每个音频长度被填补后的长度统一
        long eachFileLength = modifyFileLength / segmentCount;
        // 最后一份为剩余的总长减去前面每段的累计长度
        long lastFileLength = fileLength - (segmentCount - 1) * eachFileLength;
        long[] fileSize = new long[segmentCount];
        for (int i = 0; i < segmentCount; i++) {
            fileSize[i] = eachFileLength;
        }
        // fileSize is used only for the per-segment WAV headers, so each header states its
        // segment's planned size.
        fileSize[segmentCount - 1] = lastFileLength;

        FileInputStream fis = new FileInputStream(descFile);
        byte[] bytes = new byte[1024 * 32];

        for (int i = 0; i < segmentCount; i++) {
            long totalLength = 0;
            String eachOutPath = MediaFileSystem.getTempMuglifeWavPath(inputPath, TAG + "_" + i);
            File outFile = new File(eachOutPath);
            // If a segment file already exists, the FileOutputStream opened next truncates it, so
            // data from an earlier run does not remain.
            outFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(outFile);
            int index = 0;
            // Whole 32 KB reads are copied until the segment reaches eachFileLength bytes, so a
            // segment ends on a read boundary. The same input stream carries on into the next
            // segment, and end of stream stops the loop early.
            while (totalLength < eachFileLength) {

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
            fos.close();
        }
        fis.close();
        return fileLength;
    }

    /**
     * Appends segments TAG_0 through TAG_(segmentCount-1), keyed by inputPath, into one temporary
     * PCM file and wraps it with pcmToWav at finalOutPath. It uses stereo 44.1 kHz unless params
     * supplies at least a channel count and a sample rate. When the segments have headers, each
     * one is first copied without its 44 bytes into a TAG_temp_i file.
     */
    public static void mergePcm(String inputPath, String TAG, String finalOutPath, boolean isInfileHasWavHead, int... params) throws IOException {
        Logger.logDebug("rimo TAG->" + TAG + " isInfileHasWavHead->" + isInfileHasWavHead + " finalOutPath-》" + finalOutPath);
        int wavChannelCount = 2;
        int wavSampleRate = 44100;

        if (params != null && params.length >= 2) {
            wavChannelCount = params[0];
            wavSampleRate = params[1];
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
            // Appending in index order puts the data back in the order splitPcm cut it.
            FileUtils.writeStream(new FileInputStream(original), totalPath, true);
        }
        // 生成wav合并后的文件
        pcmToWav(totalPath, finalOutPath, wavChannelCount, wavSampleRate);
    }


}
