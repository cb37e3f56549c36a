/*
 * Decodes audio and video through the native YoYoAV demuxer or the MPG123 decoder and writes the
 * results as WAV files (a header plus raw PCM), YUV frame files or in-memory buffers, reporting
 * percent progress to optional listeners. It also builds placeholder WAV files, applies fades to
 * existing WAV files, converts NV21 frames to JPEG and formats bytes as hex. One shared instance
 * holds a ReentrantLock; the decode methods are synchronized and also hold that lock, releasing it
 * in finally or before each return. A demuxer run follows a fixed order: initFileDeMuxer,
 * getInputFileFormat, an optional seek, repeated read calls until one returns nonzero, then
 * closing the output and deinitFileDeMuxer. Progress usually goes 1, 5, 10, then 10 plus up to 85
 * scaled by position, and finally 95 and 100.
 */
package com.vallaria.jni.avffmpeg;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.vallaria.common.util.BytesTransUtil;
import com.vallaria.common.util.FileHelper;
import com.vallaria.common.util.WavFileHelper;
import com.vallaria.jni.avffmpeg.HyperShot.HyperFrameInfo;
import com.vallaria.jni.mp3decoders.MPG123;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.logging.TimeLogger;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

public class YoYoAvUtils {

    private final static String TAG = "YoYoAvUtils";

    /**
     * Returns the one instance, which is built when the class loads. Callers use it to reach the
     * shared lock and the progress helpers.
     */
    public static YoYoAvUtils getInstance() {
        return ourInstance;
    }

    /**
     * Created eagerly in a static initializer, so every caller of getInstance gets this same
     * object and the same mDecodeLock.
     */
    private static YoYoAvUtils ourInstance = new YoYoAvUtils();

    /**
     * Reentrant, so a thread already holding it can take it again. The methods that lock through
     * getInstance().getDecodeLock() reach this same field, because only the singleton exists.
     */
    private Lock mDecodeLock;

    private YoYoAvUtils() {
        mDecodeLock = new ReentrantLock();
    }

    /**
     * Progress callback. The value passed in is a percentage, roughly 1 to 100.
     * sendDecoderProgress discards the int the callback returns.
     */
    public interface IDecoderListener {
        public int onDecodeProgress(int progress);
    }

    /**
     * Listener for MP4 work. sendDecoderProgress calls only the single-argument method.
     */
    public interface IDecoderMp4Listener {
        public int onDecodeProgress(int progress);

        public int onDecodeProgress(int progress, byte[] data, int len, double duration);
    }

    /**
     * Accepts a null listener and then does nothing, so every decode method can pass its listener
     * through without checking it.
     */
    public void sendDecoderProgress(IDecoderListener listener, int progress) {
        if (listener != null) {
            listener.onDecodeProgress(progress);
        }
    }

    public void sendDecoderProgress(IDecoderMp4Listener listener, int progress) {
        if (listener != null) {
            listener.onDecodeProgress(progress);
        }
    }

    /**
     * Exposes the shared lock so outside code can serialize its own demuxer work with these
     * methods. Every lock() must be paired with an unlock() on the same thread.
     */
    public Lock getDecodeLock() {
        return mDecodeLock;
    }

    /**
     * Decodes an MP3 with the native demuxer in mode 0. Duration and fade lengths go to
     * readOneFrame, so fading happens natively per frame. The WAV header is sized for
     * fileDuration, not for the real source length. Returns initFileDeMuxer's result when it is
     * not -1. Returns -1 when init fails or an IOException occurs.
     */
    @Deprecated
    public synchronized int decodeMp3FileToWavFile(String mp3File, double fileDuration, String outWavFile,
                                                   double fadeinDuration, double fadeoutDuration, IDecoderListener listener) {
        mDecodeLock.lock();
        Logger.catchInfo(TAG, " codecDuration: " + fileDuration + " fadeinDuration: "
                + fadeinDuration + " fadeoutDuration: " + fadeoutDuration);
        try {
            sendDecoderProgress(listener, 1);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp3File;
            double codecDuration = fileDuration;
            double currDuration = 0.0;
            TimeLogger timeLogger = new TimeLogger("mp3towav");
            // Checked before the output file is opened, so a failed init leaves outWavFile
            // untouched, and the finally block still releases the lock.
            int ret = yoyoAv.initFileDeMuxer(inputfile, 0);
            if (-1 == ret) {
                return ret;
            }
            timeLogger.lap("init");
            sendDecoderProgress(listener, 5);
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, false);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            randomAccessFile.write(WavFileHelper.getInstance().createWavHeader(fileDuration, 0));
            timeLogger.lap("header");

            // One frame holds samplecount × channel × 2 bytes of 16-bit PCM, and the extra ×2
            // doubles that. For example, 1152 samples in stereo give 1152 × 2 × 2 × 2 = 9216
            // bytes.
            byte[] audioData = new byte[fileFormat.getSamplecount() * fileFormat.getChannel() * 2 * 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            double mp3Duraton = fileFormat.getAudioDuration();
            sendDecoderProgress(listener, 10);
            Logger.logWarn("codecDuration: " + fileDuration + "  fadeinDuration:" + fadeinDuration + " fadeoutDuration" + fadeoutDuration + " mp3Duraton:" + mp3Duraton);
            // readOneFrame is evaluated before the duration test, so one more frame is read on the
            // pass that stops. currDuration holds the previous frame's timestamp, so the last
            // write may go slightly past codecDuration.
            while (0 == yoyoAv.readOneFrame(audioData, frameInfo, 0, codecDuration, fadeinDuration, fadeoutDuration)
                    && currDuration < codecDuration) {
                // Type 0 frames are skipped with continue, so currDuration does not advance on
                // them.
                if (0 == frameInfo.getmDataType()) {
                    continue;
                }
                if (1 == frameInfo.getmDataType()) {
                    randomAccessFile.write(audioData, 0, frameInfo.getmDataLen());
                    // getmDuration is a running timestamp. With 15 s decoded out of a 30 s target,
                    // progress is 10 + (int)(85 × 0.5) = 52.
                    int progress = 10 + (int) (85 * (frameInfo.getmDuration() / codecDuration));
                    sendDecoderProgress(listener, progress);
                }
                currDuration = frameInfo.getmDuration();
            }
            sendDecoderProgress(listener, 95);
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            sendDecoderProgress(listener, 100);
            timeLogger.lap("close");
            timeLogger.end();
            return ret;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);

        } finally {
            mDecodeLock.unlock();
        }
        // Reached only after an IOException has been caught; all normal paths return inside the
        // try.
        return -1;
    }

    /**
     * Fills fileDuration seconds by playing the source from the start again whenever it ends
     * before the target. The fade is applied per frame through getAudioFadeData using the frame
     * timestamp. currDuration grows by a fixed 0.021 for each audio frame instead of using the
     * decoded length.
     */
    @Deprecated
    public synchronized int decodeMp3FileToWavFileWithLoopFFMpeg(String mp3File, double fileDuration, String outWavFile,
                                                                 double fadeinDuration, double fadeoutDuration, IDecoderListener listener) {
        mDecodeLock.lock();
        try {

            sendDecoderProgress(listener, 1);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp3File;
            double codecDuration = fileDuration;
            double currDuration = 0.0;
            int ret = yoyoAv.initFileDeMuxer(inputfile, 0);
            if (-1 == ret) {
                return ret;
            }
            sendDecoderProgress(listener, 5);
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, true);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            randomAccessFile.write(WavFileHelper.getInstance().createWavHeader(fileDuration, 0));

            byte[] audioData = new byte[fileFormat.getSamplecount() * fileFormat.getChannel() * 2 * 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            double mp3Duraton = fileFormat.getAudioDuration();
            sendDecoderProgress(listener, 10);

            // Set on every audio frame and cleared on each rewind. A pass that yields no audio
            // therefore ends the loop instead of rewinding forever.
            boolean gotAudio = false;
            while (true) {
                // A strict greater-than test, so the loop keeps going while currDuration equals
                // codecDuration exactly.
                if (currDuration > codecDuration) {
                    Logger.catchVerbose(TAG, " songduration > codecDuration，return");
                    break;
                }

                // A nonzero read means end of stream or an error. The file is rewound while the
                // target duration is not yet filled and audio was written since the last rewind.
                if (0 != yoyoAv.readOneFrame(audioData, frameInfo, 0)) {
                    if (currDuration < codecDuration && gotAudio) {
                        // restart from the beginning until the requested duration is filled
                        gotAudio = false;
                        yoyoAv.seekAudioFrame(0);
                        Logger.catchVerbose(TAG, "codecDuration > songduration，seek");
                        continue;
                    } else {
                        break;
                    }
                }
                if (1 == frameInfo.getmDataType()) {
                    yoyoAv.getAudioFadeData(fileDuration, frameInfo.getmDuration(), fadeinDuration, fadeoutDuration, audioData, frameInfo.getmDataLen());
                    Logger.catchVerbose(TAG, "datalen=" + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType() + " duration:" + frameInfo.getmDuration() + " AudioDuation:" + fileFormat.getAudioDuration());
                    randomAccessFile.write(audioData, 0, frameInfo.getmDataLen());
                    currDuration += 0.021;
                    gotAudio = true;
                    // The fraction uses the frame timestamp over the source duration, so progress
                    // starts low again after each rewind to zero.
                    int progress = 10 + (int) (85 * (frameInfo.getmDuration() / fileFormat.getAudioDuration()));
                    sendDecoderProgress(listener, progress);
                }
            }
            sendDecoderProgress(listener, 95);
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            sendDecoderProgress(listener, 100);
            return ret;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            mDecodeLock.unlock();
        }
        return -1;
    }

    /**
     * Loops an MP3 through MPG123 until fileDuration seconds of PCM are written. readFrame gives a
     * byte count, 0 at end of stream, or -1 or -2 on errors. A source shorter than 10 bytes or a
     * missing file returns -1 before any output is created. Returns 0 on success, including a stop
     * after the rewind limit, and -1 on a decode error or exception.
     */
    public synchronized int decodeMp3FileToWavFileWithLoop(String mp3File, double fileDuration, String outWavFile,
                                                           double fadeinDuration, double fadeoutDuration, IDecoderListener listener) {
        mDecodeLock.lock();
        try {
            sendDecoderProgress(listener, 1);
            File sourceFile = new File(mp3File);
            if (!FileUtils.exists(sourceFile) || sourceFile.length() < 10) {
                Logger.catchError(TAG, "decodeMp3FileToWavFileWithLoop file:" + mp3File + " is invaild");
                return -1;
            }
            Logger.catchInfo(TAG, " codecDuration: " + fileDuration + " fadeinDuration: " + fadeinDuration + " fadeoutDuration: " + fadeoutDuration);
            Logger.catchVerbose(TAG, "decodeMp3FileToWavFileWithLoop file:" + mp3File + "  outWavFile:" + outWavFile);
            MPG123 mpg123 = new MPG123(mp3File);

            sendDecoderProgress(listener, 5);
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, false);
            randomAccessFile.write(WavFileHelper.getInstance().createWavHeader(fileDuration, 0));
            // Fixed 8 KB read buffer. Each readFrame fills part of it, and only ret bytes are
            // faded and written.
            byte[] audioData = new byte[8 * 1024];
            double currDuration = 0.0;

            sendDecoderProgress(listener, 10);
            double mp3Duration = mpg123.getTotalDuration();
            int ret = -1;
            int retry = 10;
            // Caps rewinds at ten. After the tenth rewind the loop exits without reading again, so
            // a 3 s source asked to fill 60 s yields ten passes, about 30 s.
            while (retry > 0) {
                if (currDuration > fileDuration) {
                    Logger.catchVerbose(TAG, " songduration > codecDuration，return");
                    break;
                }
                ret = mpg123.readFrame(audioData);

                if (ret == -1) {
                    Logger.catchError(TAG, "MPG123_NEED_MORE, that should not happen as this function is intended for in-library stream reader but if you force it...  " + mp3File);
                    break;
                } else if (ret == -2) {
                    Logger.catchError(TAG, "MPG123_DECODE_ERROR,   " + mp3File);
                    break;
                } else if (ret == 0) {
                    // At end of stream, a shortfall triggers a seek back to zero. A seek failure
                    // is only logged and still uses up a retry.
                    if (currDuration < fileDuration) {
                        if (mpg123.seekTo(0) < 0) {
                            Logger.catchError(TAG, "seek error " + mp3File);
                        }
                        retry--;
                        Logger.catchVerbose(TAG, " codecDuration > songduration，seek readResult:" + ret);
                        continue;
                    } else {
                        break;
                    }
                }
                // currDuration is still the start time of this chunk here, because it is advanced
                // only after the write. The fade is therefore computed for where the chunk begins.
                YoYoAV.getYoYoAV().getAudioFadeData(fileDuration, currDuration, fadeinDuration, fadeoutDuration, audioData, ret);
                randomAccessFile.write(audioData, 0, ret);
                // 176400 bytes per second of 44.1 kHz 16-bit stereo PCM
                currDuration += ret * 1.0f / 176400.0;
                // Measured against the source length, so the value keeps rising past 95 once
                // looping passes mp3Duration. For example, 6 s written from a 3 s source gives 10
                // + 170 = 180.
                int progress = 10 + (int) (85 * (currDuration / mp3Duration));
                sendDecoderProgress(listener, progress);
            }
            sendDecoderProgress(listener, 95);
            mpg123.release();
            randomAccessFile.close();
            sendDecoderProgress(listener, 100);
            // ret is 0 after the rewind limit or an end-of-stream stop, and positive after a
            // duration stop. Both map to 0, and only the negative error codes map to -1.
            return ret < 0 ? -1 : 0;
        } catch (Exception ex) {
            Logger.catchException(TAG, ex);
        } finally {
            mDecodeLock.unlock();
        }
        return -1;
    }

    /**
     * Cuts startTime to endTime from an MP3 with MPG123 and writes it as WAV. If the source ends
     * early, it rewinds to startTime, up to ten times. The header declares endTime - startTime
     * seconds. The value returned is the result of the first seekTo, not of any read, so a run
     * stopped by a decode error can still report success. It returns -1 only for a missing or tiny
     * file or an exception.
     */
    public synchronized int decodeMp3FileToWavFileWithMPG123(String mp3File, String outWavFile, double startTime,
                                                             double endTime, double fadeinDuration, double fadeoutDuration, IDecoderListener listener) {
        getInstance().getDecodeLock().lock();
        try {

            getInstance().sendDecoderProgress(listener, 1);
            File sourceFile = new File(mp3File);
            if (!FileUtils.exists(sourceFile) || sourceFile.length() < 10) {
                Logger.catchError(TAG, "decodeMp3FileToWavFileWithLoop file:" + mp3File + " is invaild");
                return -1;
            }
            double fileDuration = endTime - startTime;
            Logger.catchVerbose(TAG, "decodeMp3FileToWavFileWithLoop file:" + mp3File + "  outWavFile:" + outWavFile);
            MPG123 mpg123 = new MPG123(mp3File);

            getInstance().sendDecoderProgress(listener, 5);
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, false);
            randomAccessFile.write(WavFileHelper.getInstance().createWavHeader(fileDuration, 0));
            byte[] audioData = new byte[8 * 1024];
            // Counts absolute source time, starting at startTime. The fade position is derived
            // from it by subtracting startTime.
            double currDuration = startTime;

            getInstance().sendDecoderProgress(listener, 10);
            double mp3Duration = mpg123.getTotalDuration();
            int ret = -1;
            int retry = 10;
            ret = mpg123.seekTo((float) startTime);
            Logger.catchInfo(TAG, " codecDuration: " + fileDuration + " fadeinDuration: "
                    + fadeinDuration + " fadeoutDuration: " + fadeoutDuration + " startTime: " + startTime
                    + " endTime: " + endTime + " ret: " + ret + " mp3Duration: " + mp3Duration);
            while (retry > 0) {
                if (currDuration > endTime) {
                    Logger.catchVerbose(TAG, " currDuration > endTime，return");
                    break;
                }
                // Kept separate from ret so that ret still holds the initial seek result that the
                // method returns.
                int readResult = mpg123.readFrame(audioData);

                if (readResult == -1) {
                    Logger.catchError(TAG, "MPG123_NEED_MORE, that should not happen as this function is intended for in-library stream reader but if you force it...  " + mp3File);
                    break;
                } else if (readResult == -2) {
                    Logger.catchError(TAG, "MPG123_DECODE_ERROR,   " + mp3File);
                    break;
                } else if (readResult == 0) {
                    // Each rewind returns to startTime rather than zero, so the looped span is the
                    // selected segment only.
                    if (currDuration < endTime) {
                        if (mpg123.seekTo((float) startTime) < 0) {
                            Logger.catchError(TAG, "seek error " + mp3File);
                        }
                        retry--;
                        Logger.catchVerbose(TAG, " codecDuration > songduration，seek readResult:" + readResult);
                        continue;
                    } else {
                        break;
                    }
                }
                // currDuration - startTime gives the offset within the cut. With startTime 10 s
                // and currDuration 12.5 s, the fade sees 2.5 s of a fileDuration-long clip.
                YoYoAV.getYoYoAV().getAudioFadeData(fileDuration, currDuration - startTime, fadeinDuration, fadeoutDuration, audioData, readResult);
                randomAccessFile.write(audioData, 0, readResult);
                currDuration += readResult * 1.0f / 176400.0;
                // The fraction uses absolute time over the whole MP3, so a cut late in the file
                // starts near its position. For example, startTime 50 s of a 100 s MP3 reports
                // about 52 at once.
                int progress = 10 + (int) (85 * (currDuration / mp3Duration));
                getInstance().sendDecoderProgress(listener, progress);
            }
            getInstance().sendDecoderProgress(listener, 95);
            mpg123.release();
            randomAccessFile.close();
            getInstance().sendDecoderProgress(listener, 100);
            return ret;
        } catch (Exception ex) {
            Logger.catchException(TAG, ex);
        } finally {
            getInstance().getDecodeLock().unlock();
        }
        return -1;
    }

    /**
     * Decodes a whole file with the native demuxer in mode 0, with no fades or length limit. The
     * header is sized from the source audio duration. Returns init's result, or -1 on init failure
     * or an IOException.
     */
    public synchronized int decodeMp3FileToWavFile(String mp3File, String outWavFile, IDecoderListener listener) {
        mDecodeLock.lock();
        try {

            sendDecoderProgress(listener, 1);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp3File;
            int ret = yoyoAv.initFileDeMuxer(inputfile, 0);
            if (-1 == ret) {
                return ret;
            }
            sendDecoderProgress(listener, 5);
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, true);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            randomAccessFile.write(WavFileHelper.getInstance().createWavHeader(fileFormat.getAudioDuration(), 0));

            byte[] audioData = new byte[fileFormat.getSamplecount() * fileFormat.getChannel() * 2 * 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            sendDecoderProgress(listener, 10);
            // Runs until readOneFrame returns nonzero, meaning end of stream or an error. Both
            // simply end the loop.
            while (0 == yoyoAv.readOneFrame(audioData, frameInfo, 0)) {
                Logger.catchVerbose(TAG, " datalen=" + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType() + " duration:"
                        + frameInfo.getmDuration() + " AudioDuation:" + fileFormat.getAudioDuration());
                if (0 == frameInfo.getmDataType()) {
                    continue;
                }
                if (1 == frameInfo.getmDataType()) {
                    randomAccessFile.write(audioData, 0, frameInfo.getmDataLen());
                    int progress = 10 + (int) (85 * (frameInfo.getmDuration() / fileFormat.getAudioDuration()));
                    sendDecoderProgress(listener, progress);
                }
            }
            sendDecoderProgress(listener, 95);
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            sendDecoderProgress(listener, 100);
            return ret;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            mDecodeLock.unlock();
        }
        return -1;
    }

    /**
     * Decodes from the start but writes at most duration seconds of data, counted as 176400 bytes
     * per second. The header declares the smaller of duration and the source length.
     */
    public synchronized int decodeMp3FileToWavFileWithDuration(String mp3File, String outWavFile, double duration, IDecoderListener listener) {
        mDecodeLock.lock();
        try {

            sendDecoderProgress(listener, 1);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp3File;
            int currentLen = 0;
            byte[] audioData;
            int ret = yoyoAv.initFileDeMuxer(inputfile, 0);
            if (-1 == ret) {
                return ret;
            }
            sendDecoderProgress(listener, 5);
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, true);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            randomAccessFile.write(WavFileHelper.getInstance().createWavHeader(Math.min(duration, fileFormat.getAudioDuration()), 0));
            // For example, duration 2.5 s gives 441000 bytes.
            int cutBytes = (int) (176400.0 * duration);
            audioData = new byte[fileFormat.getSamplecount() * fileFormat.getChannel() * 2 * 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            sendDecoderProgress(listener, 10);
            while (0 == yoyoAv.readOneFrame(audioData, frameInfo, 0)) {
                if (0 == frameInfo.getmDataType()) {
                    continue;
                }
                if (1 == frameInfo.getmDataType()) {
                    int remainLen = cutBytes - currentLen;
                    if (currentLen < cutBytes) {
                        // The test compares the remainder with the buffer length, not with this
                        // frame's data length. Once the remainder is smaller, remainLen bytes come
                        // from a new buffer and the loop ends. The data written then totals
                        // exactly cutBytes.
                        if (remainLen < audioData.length) {
                            byte[] buf = new byte[remainLen];
                            randomAccessFile.write(buf, 0, buf.length);
                            break;
                        } else {
                            randomAccessFile.write(audioData, 0, frameInfo.getmDataLen());
                            currentLen += frameInfo.getmDataLen();
                        }
                    }
                    // Progress is still reported for frames read after cutBytes is reached,
                    // because the write test and the progress update are separate.
                    int progress = 10 + (int) (85 * (frameInfo.getmDuration() / fileFormat.getAudioDuration()));
                    sendDecoderProgress(listener, progress);
                }
            }
            sendDecoderProgress(listener, 95);
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            sendDecoderProgress(listener, 100);
            return ret;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            mDecodeLock.unlock();
        }
        return -1;
    }

    /**
     * Decodes every video frame into a raw YUV file, scaled to dstWidth by dstHeight by the native
     * reader. The output is opened and positioned at offset 0 before the demuxer starts. On init
     * failure the method just logs and returns. Progress ends at 98, not 100.
     */
    public synchronized void decodeMp4FileToYuvFile(String mp4File, String outYuvFile, IDecoderListener listener,
                                                    int dstWidth, int dstHeight) {
        mDecodeLock.lock();
        try {

            sendDecoderProgress(listener, 1);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp4File;
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outYuvFile, true);
            randomAccessFile.seek(0);
            int ret = yoyoAv.initFileDeMuxer(inputfile, 1);
            if (-1 == ret) {
                Logger.catchError(TAG, "initFileDeMuxer failed");
                return;
            }
            sendDecoderProgress(listener, 5);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");
            // If either dimension is zero, both are replaced by the source size. A request of 0 by
            // 720 therefore becomes the full source width and height.
            if (0 == dstWidth || 0 == dstHeight) {
                dstWidth = fileFormat.getWidth();
                dstHeight = fileFormat.getHeight();
            }
            // Sized for a 12-bit-per-pixel YUV frame: 640 × 480 gives 640 × 480 × 3 / 2 = 460800
            // bytes.
            byte[] videoData = new byte[dstWidth * dstHeight * 3 / 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            frameInfo.setmDstWidth(dstWidth);
            frameInfo.setmDstHeight(dstHeight);
            frameInfo.setmDstFrameFmt(4);

            sendDecoderProgress(listener, 10);
            // The outer loop repeats the whole read loop up to five times. Each inner loop runs
            // until readOneFrame returns nonzero.
            for (int i = 0; i < 5; i ++) {
                while (0 == yoyoAv.readOneFrame(videoData, frameInfo, 0)) {
                    // Type 0 frames are the video ones here. Other types are read and dropped.
                    if (0 == frameInfo.getmDataType()) {
                        randomAccessFile.write(videoData, 0, frameInfo.getmDataLen());
                        int progress = 10 + (int) (85 * (frameInfo.getmDuration() / fileFormat.getVideoDuration()));
                        sendDecoderProgress(listener, progress);
                    }
                }

            }
            sendDecoderProgress(listener, 95);
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            sendDecoderProgress(listener, 98);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            mDecodeLock.unlock();
        }
    }

    /**
     * Extracts the MP4 audio between startTime and endTime into a WAV file with native audio-only
     * reads after seeking to startTime. Returns true after a normal finish. Returns false when
     * init fails or any exception is caught.
     */
    public synchronized boolean processMp4FileAudioTrack(String mp4File, String outWavFile,
                                                         double startTime, double endTime, IDecoderListener listener) {
        boolean result = false;
        getInstance().getDecodeLock().lock();
        try {
            Logger.catchVerbose(TAG, "processMp4FileAudioTrack  startTime :" + startTime + "  endTime :" + endTime + " outWavFile:" + outWavFile);
            getInstance().sendDecoderProgress(listener, 5);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp4File;
            double audioCurrDuration = 0.0;
            RandomAccessFile audioRandomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, true);
            double cutDuration = endTime - startTime;
            int ret = yoyoAv.initFileDeMuxer(inputfile, 1);
            if (-1 == ret) {
                Logger.catchError(TAG, "processMp4FileAudioTrack initFileDeMuxer failed");
                return result;
            }
            getInstance().sendDecoderProgress(listener, 5);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");
            // The declared length is clamped to the track. A 10 s request on a 6 s track writes a
            // 6 s header.
            if (cutDuration > fileFormat.getAudioDuration()) {
                cutDuration = fileFormat.getAudioDuration();
            }
            audioRandomAccessFile.write(WavFileHelper.getInstance().createWavHeader(cutDuration, 0));
            byte[] audioData = new byte[4 * 4096];

            FrameDataInfo frameInfo = new FrameDataInfo();
            Logger.catchWarn(TAG, "processMp4FileAudioTrack processMp4File: FrameDataInfo : " + frameInfo.toString());
            getInstance().sendDecoderProgress(listener, 10);
            yoyoAv.seekAudioFrame(startTime);
            int progress = 10;
            for (int i = 0; i < 5; i ++) {
                audioCurrDuration = 0.0;
                int readResult;
                while (0 == (readResult = yoyoAv.readOneAudioFrame(audioData, frameInfo, 0))) {
                    // The frame timestamp is treated as an offset from the seek point. For
                    // startTime 5 s and a frame at 1.5 s, audioCurrDuration is 6.5 s.
                    audioCurrDuration = startTime + frameInfo.getmDuration();
                    if (0 != frameInfo.getmDataType()) {
                        if (1 == frameInfo.getmDataType()) {
                            // Scaled onto 10 to 40. In the example above, with endTime 8 s and
                            // cutDuration 3 s, progress is 10 + (int)(30 × 0.5) = 25.
                            progress = 10 + (int) (30 * (frameInfo.getmDuration() / cutDuration));
                            Logger.catchWarn(TAG, "processMp4FileAudioTrack audio datalen= "
                                    + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType()
                                    + " duration:" + frameInfo.getmDuration() + " progress: " + progress + " currAudioDuration:" + audioCurrDuration);
                            // Strictly greater, so a frame whose reported time is 0 right after
                            // the seek is not written.
                            if (audioCurrDuration > startTime) {
                                audioRandomAccessFile.write(audioData, 0, frameInfo.getmDataLen());
                            }

                            if (progress < 100) {
                                getInstance().sendDecoderProgress(listener, progress);
                            }
                            // The frame that crosses endTime is written before the break, so the
                            // output can run slightly past the requested end.
                            if (audioCurrDuration > endTime) {
                                Logger.catchVerbose(TAG, "audio > endTime : " + frameInfo.getmDuration());
                                break;
                            }
                        }
                    }
                }

                // Only a break out of the inner loop leaves readResult at 0, and that means
                // endTime was passed. Any nonzero read sends control to the next of the five
                // passes instead.
                if (0 == readResult && audioCurrDuration > endTime) {
                    Logger.catchVerbose(TAG, "audio > endTime :" + endTime + " info.getmDuration(): " + frameInfo.getmDuration());
                    break;
                }


            }
            getInstance().sendDecoderProgress(listener, 96);
            audioRandomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            getInstance().sendDecoderProgress(listener, 98);
            return true;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            getInstance().getDecodeLock().unlock();
        }
        return result;
    }

    /**
     * Reads the same audio range as processMp4FileAudioTrack, but collects it in memory. Returns a
     * vector whose only element holds all the bytes. The vector is empty when init fails or an
     * exception is thrown before the final add.
     */
    public synchronized Vector<byte[]> decodeMp4FileAudioTrackToMem(String mp4File,
                                                                    double startTime, double endTime) {
        Vector<byte[]> audioVector = new Vector<byte[]>();
        getInstance().getDecodeLock().lock();
        try {
            Logger.catchVerbose(TAG, "processMp4FileAudioTrack  startTime :" + startTime + "  endTime :" + endTime);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp4File;
            double audioCurrDuration = 0.0;
            int ret = yoyoAv.initFileDeMuxer(inputfile, 1);
            if (-1 == ret) {
                Logger.catchError(TAG, "processMp4FileAudioTrack initFileDeMuxer failed");
                return audioVector;
            }
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");
            byte[] audioData = new byte[4 * 4096];
            // The initial capacity is the expected PCM size: 3 s gives 529200 bytes. If endTime is
            // before startTime the size is negative. ByteArrayOutputStream then throws
            // IllegalArgumentException, the catch block logs it, and an empty vector comes back.
            ByteArrayOutputStream audioByteArrayOutputStrem = new ByteArrayOutputStream((int) ((endTime - startTime) * 176400.0));

            FrameDataInfo frameInfo = new FrameDataInfo();
            Logger.catchWarn(TAG, "processMp4FileAudioTrack processMp4File: FrameDataInfo : " + frameInfo.toString());
            yoyoAv.seekAudioFrame(startTime);
            for (int i = 0; i < 5; i ++) {
                audioCurrDuration = 0.0;
                int readResult;
                while (0 == (readResult = yoyoAv.readOneAudioFrame(audioData, frameInfo, 0))) {
                    audioCurrDuration = startTime + frameInfo.getmDuration();
                    if (0 != frameInfo.getmDataType()) {
                        if (1 == frameInfo.getmDataType()) {
                            Logger.catchWarn(TAG, "processMp4FileAudioTrack audio datalen= "
                                    + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType()
                                    + " duration:" + frameInfo.getmDuration() + " currAudioDuration:" + audioCurrDuration);
                            if (audioCurrDuration > startTime) {
                                audioByteArrayOutputStrem.write(audioData, 0, frameInfo.getmDataLen());
                            }

                            if (audioCurrDuration > endTime) {
                                Logger.catchVerbose(TAG, "audio > endTime : " + frameInfo.getmDuration());
                                break;
                            }
                        }
                    }
                }

                if (0 == readResult) {
                    if (audioCurrDuration > endTime) {
                        Logger.catchVerbose(TAG, "audio > endTime :" + endTime + " info.getmDuration(): " + frameInfo.getmDuration());
                        break;
                    }
                }

            }
            // Inserted at index 0 of an empty vector, so the result holds exactly one array.
            audioVector.add(0, audioByteArrayOutputStrem.toByteArray());
            yoyoAv.deinitFileDeMuxer();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            getInstance().getDecodeLock().unlock();
        }
        return audioVector;
    }

    /**
     * Writes the buffers in vector order after a WAV header whose duration comes from their total
     * size. It does not take the decode lock, only the monitor. Returns false if any exception is
     * thrown, for example a null element.
     */
    public synchronized boolean writeAudioTrackToFile(Vector<byte[]> audioVec, String outWavFile) {
        try {
            Logger.catchVerbose(TAG, "processMp4FileAudioTrack  audioVec :" + audioVec.size() + " outWavFile:" + outWavFile);
            RandomAccessFile audioRandomAccessFile = FileHelper.getInstance().openRandomAccessFile(outWavFile, true);
            double size = 0.0;
            for (int i = 0; i < audioVec.size(); i ++) {
                size += audioVec.get(i).length;
            }
            // Four bytes per stereo 16-bit sample at 44100 Hz. For example, 176400 bytes give 1.0
            // s.
            double cutDuration = size / 44100.0 / 4.0;
            audioRandomAccessFile.write(WavFileHelper.getInstance().createWavHeader(cutDuration, 0));


            for (int i = 0; i < audioVec.size(); i ++) {
                audioRandomAccessFile.write(audioVec.get(i), 0, audioVec.get(i).length);
            }
            audioRandomAccessFile.close();
            return true;
        } catch (Exception ex) {
            Logger.catchException(TAG, ex);
        }
        return false;
    }

    /**
     * Makes two passes over one MP4. The first seeks audio to startTime and writes type 1 frames
     * that fall after startTime into outTemp as WAV. The second seeks video to startTime and
     * writes type 0 frames, cropped and scaled by the native reader, into outYuvFile. Unlike
     * processMp4FileAudioTrack, timestamps are compared directly with startTime and endTime.
     */
    public synchronized void decodeMp4FileToYuvFile(String mp4File, String outYuvFile, String outTemp,
                                                    IDecoderListener listener, double startTime,
                                                    double endTime, int dstCropX, int dstCropY, int dstWidth, int dstHeight) {
        mDecodeLock.lock();
        try {
            Logger.catchVerbose(TAG, "  startTime :" + startTime + "  endTime :" + endTime
                    + "  dstCropX :" + dstCropX + "  dstCropY :" + dstCropY
                    + "  dstWidth :" + dstWidth + "  dstHeight :" + dstHeight);
            sendDecoderProgress(listener, 1);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp4File;
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outYuvFile, true);
            randomAccessFile.seek(0);
            RandomAccessFile tempRandomAccess = FileHelper.getInstance().openRandomAccessFile(outTemp, true);
            // The temp header is written before the demuxer opens, so outTemp gets a header for
            // endTime - startTime even when init then fails. That file is closed on that path.
            tempRandomAccess.write(WavFileHelper.getInstance().createWavHeader(endTime - startTime, 0));
            int ret = yoyoAv.initFileDeMuxer(inputfile, 1);
            if (-1 == ret) {
                Logger.catchError(TAG, "initFileDeMuxer failed");
                tempRandomAccess.close();
                return;
            }
            sendDecoderProgress(listener, 5);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");
            if (0 == dstWidth || 0 == dstHeight) {
                dstWidth = fileFormat.getWidth();
                dstHeight = fileFormat.getHeight();
            }
            byte[] videoData = new byte[dstWidth * dstHeight * 3 / 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            frameInfo.setmDstWidth(dstWidth);
            frameInfo.setmDstHeight(dstHeight);
            frameInfo.setmCropX(dstCropX);
            frameInfo.setmCropY(dstCropY);
            frameInfo.setmDstFrameFmt(4);
            Logger.catchWarn(TAG, "FrameDataInfo : " + frameInfo.toString());
            sendDecoderProgress(listener, 10);
            yoyoAv.seekAudioFrame(startTime);
            for (int i = 0; i < 5; i ++) {
                int readResult;
                // readOneFrame fills videoData with either kind of frame. Audio data therefore
                // goes through the buffer sized for one video frame.
                while (0 == (readResult = yoyoAv.readOneFrame(videoData, frameInfo, 0))) {
                    if (0 != frameInfo.getmDataType()) {
                        if (1 == frameInfo.getmDataType()) {
                            Logger.catchWarn(TAG, "audio datalen= " + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType() + " duration:" + frameInfo.getmDuration());
                            if (frameInfo.getmDuration() > startTime) {
                                tempRandomAccess.write(videoData, 0, frameInfo.getmDataLen());
                            }
                            if (frameInfo.getmDuration() > endTime) {
                                Logger.catchVerbose(TAG, "audio > endTime : " + frameInfo.getmDuration());
                                break;
                            }
                        }
                    }
                }

                if (0 == readResult) {
                    if (frameInfo.getmDuration() > endTime) {
                        Logger.catchVerbose(TAG, "audio > endTime :" + endTime + " info.getmDuration(): " + frameInfo.getmDuration());
                        break;
                    }
                }


            }
            // Closed before the video pass, so the audio file is complete even if the video pass
            // throws.
            tempRandomAccess.close();
            // The audio pass moved the read position, so the video pass seeks to startTime again
            // before reading video only.
            yoyoAv.seekVideoFrame(startTime);
            for (int i = 0; i < 5; i ++) {
                int readResult;
                while (0 == (readResult = yoyoAv.readOneVideoFrame(videoData, frameInfo, 0))) {
                    if (0 == frameInfo.getmDataType()) {
                        Logger.catchVerbose(TAG, "video datalen= " + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType() + " duration:" + frameInfo.getmDuration());
                        if (frameInfo.getmDuration() > startTime) {
                            randomAccessFile.write(videoData, 0, frameInfo.getmDataLen());
                            // Progress uses the absolute timestamp over the whole video duration,
                            // so a range late in the file starts high.
                            int progress = 10 + (int) (85 * (frameInfo.getmDuration() / fileFormat.getVideoDuration()));
                            sendDecoderProgress(listener, progress);
                        }
                        if (frameInfo.getmDuration() > endTime) {
                            Logger.catchVerbose(TAG, "video > endTime : " + frameInfo.getmDuration());
                            break;
                        }
                    }
                }

                if (0 == readResult) {
                    if (frameInfo.getmDuration() > endTime) {
                        Logger.catchVerbose(TAG, "video > endTime :" + endTime + " info.getmDuration(): " + frameInfo.getmDuration());
                        break;
                    }
                }

            }

            sendDecoderProgress(listener, 95);
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            sendDecoderProgress(listener, 100);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            mDecodeLock.unlock();
        }
    }

    /**
     * Walks video frames from startTime with readOneVideoFrameInfo and returns their timestamps,
     * ending with the first one past endTime. It opens outYuvFile and writes only a WAV header
     * into outTemp; no frame data goes to either file. Returns whatever was collected, which is an
     * empty list when init fails.
     */
    public synchronized ArrayList<Double> getMp4FrameInfo(String mp4File, String outYuvFile, String outTemp,
                                                          IDecoderListener listener, double startTime,
                                                          double endTime, int dstCropX, int dstCropY, int dstWidth,
                                                          int dstHeight) {
        ArrayList<Double> arrayList = new ArrayList<Double>();
        mDecodeLock.lock();
        try {
            Logger.catchVerbose(TAG, "  startTime :" + startTime + "  endTime :" + endTime
                    + "  dstCropX :" + dstCropX + "  dstCropY :" + dstCropY
                    + "  dstWidth :" + dstWidth + "  dstHeight :" + dstHeight);
            sendDecoderProgress(listener, 1);
            YoYoAV yoyoAv = new YoYoAV();
            String inputfile = mp4File;
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outYuvFile, true);
            randomAccessFile.seek(0);
            RandomAccessFile tempRandomAccess = FileHelper.getInstance().openRandomAccessFile(outTemp, true);
            tempRandomAccess.write(WavFileHelper.getInstance().createWavHeader(endTime - startTime, 0));
            tempRandomAccess.close();
            int ret = yoyoAv.initFileDeMuxer(inputfile, 1);
            if (-1 == ret) {
                Logger.catchError(TAG, "initFileDeMuxer failed");
                return arrayList;
            }
            sendDecoderProgress(listener, 5);
            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");
            if (0 == dstWidth || 0 == dstHeight) {
                dstWidth = fileFormat.getWidth();
                dstHeight = fileFormat.getHeight();
            }
            byte[] videoData = new byte[dstWidth * dstHeight * 3 / 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            frameInfo.setmDstWidth(dstWidth);
            frameInfo.setmDstHeight(dstHeight);
            frameInfo.setmCropX(dstCropX);
            frameInfo.setmCropY(dstCropY);
            frameInfo.setmDstFrameFmt(4);
            Logger.catchWarn(TAG, "FrameDataInfo : " + frameInfo.toString());
            sendDecoderProgress(listener, 10);
            yoyoAv.seekVideoFrame(startTime);
            for (int i = 0; i < 5; i ++) {
                int readResult;
                while (0 == (readResult = yoyoAv.readOneVideoFrameInfo(videoData, frameInfo, 0))) {
                    if (0 == frameInfo.getmDataType()) {
                        Logger.catchVerbose(TAG, "video datalen= " + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType() + " duration:" + frameInfo.getmDuration());
                        if (frameInfo.getmDuration() > startTime) {
                            int progress = 10 + (int) (85 * (frameInfo.getmDuration() / fileFormat.getVideoDuration()));
                            sendDecoderProgress(listener, progress);
                        }
                        // Added whether or not the frame is after startTime, so frames the seek
                        // lands on before startTime appear in the list, and so does the first
                        // frame past endTime.
                        arrayList.add(frameInfo.getmDuration());
                        Logger.logDebug("avlog info.getmDuration()->" + frameInfo.getmDuration() + " list->" + arrayList.size());
                        if (frameInfo.getmDuration() > endTime) {
                            Logger.catchVerbose(TAG, "video > endTime : " + frameInfo.getmDuration());
                            break;
                        }
                    }
                }

                if (0 == readResult) {
                    if (frameInfo.getmDuration() > endTime) {
                        Logger.catchVerbose(TAG, "video > endTime :" + endTime + " info.getmDuration(): " + frameInfo.getmDuration());
                        break;
                    }
                }

            }

            sendDecoderProgress(listener, 95);
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();
            sendDecoderProgress(listener, 100);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            mDecodeLock.unlock();
        }
        return arrayList;
    }

    /**
     * Opens the file with the demuxer only long enough to read its format, then deinitializes it.
     * Returns null for an empty path or a failed init, and calls deinit on the failure path too.
     */
    public synchronized FileFormatDescriptor getMP4FileFormatDescriptor(String mp4File) {
        try {
            // Taken inside the try, so the finally unlock runs on every return, including the
            // empty-path one.
            mDecodeLock.lock();
            FileFormatDescriptor fileFormat;
            Logger.catchWarn(TAG, "getMP4FileFormatDescriptor， mp4file: " + mp4File);
            if (StringUtils.isEmpty(mp4File)) {
                Logger.catchError(TAG, "Invaild parms");
                return null;
            }

            YoYoAV yoYoAvFile = new YoYoAV();

            int ret = yoYoAvFile.initFileDeMuxer(mp4File, 1);
            if (-1 == ret) {
                Logger.catchError(TAG, " getThumbnailFromVideo initFileDeMuxer failed, name: " + mp4File);
                yoYoAvFile.deinitFileDeMuxer();
                return null;
            }
            fileFormat = yoYoAvFile.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");
            yoYoAvFile.deinitFileDeMuxer();
            return fileFormat;
        } finally {
            mDecodeLock.unlock();
        }
    }

    /**
     * Compresses the whole NV21 image to a JPEG file at quality 80 with YuvImage. Returns what
     * compressToJpeg reports, or false after logging any exception. data is expected to hold an
     * NV21 frame of width by height.
     */
    public synchronized boolean NV21ToJpeg(byte[] data, int width, int height, String jpegPath) {
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            FileOutputStream fos = new FileOutputStream(jpegPath);//重新生成一个文件用于存放Jpeg格式图片
            if (image != null && fos != null) {
                //将NV21格式图片，以质量80压缩成Jpeg，并得到JPEG数据流
                boolean compressed = image.compressToJpeg(new Rect(0, 0, width, height), 80, fos);
                fos.close();
                return compressed;
            }
        } catch (Exception ex) {
            Logger.catchError(TAG, "NV21ToJpeg Error:" + ex.getMessage());
        }
        return false;
    }


    /**
     * 将字节数组转换成16进制字符串
     */
    public final String byte2hex(byte[] b) {
        // A null array is rejected with an exception instead of yielding an empty string.
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // The & 0xff stops sign extension. The byte -1 gives "ff" instead of "ffffffff", so
            // every byte yields one or two hex digits.
            stmp = Integer.toHexString(b[n] & 0xff);
            // Single digits are zero-padded, so 0x0A gives "0a", and the final toUpperCase makes
            // it "0A". The result is always two characters per byte.
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    /**
     * 将字节数组转换成16进制字符串
     */
    public final String byte2hex(byte[] b, int len) {
        // Reads only the first len bytes. A len larger than b.length throws
        // ArrayIndexOutOfBoundsException, and a len of 0 or less returns "".
        if (b == null) {
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        }
        String hs = "";
        String stmp = "";
        for (int n = 0; n < len; n++) {
            stmp = Integer.toHexString(b[n] & 0xff);
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    /**
     * Scales 16-bit samples in place by one gain computed from the play position and
     * fadeinDuration. Returns -1 for a null buffer or a duration of 0 or less, otherwise 0.
     * Samples are read two bytes at a time through BytesTransUtil, so its byte order applies. An
     * odd-length buffer reaches past its end on the last pair.
     */
    public int getAudioFadeData(double duration, double currPlayDuration, double fadeinDuration, byte[] audioData) {
        if (audioData != null && duration > 0) {
        } else {
            return -1;
        }
        float gain = 0.0f;

        // With duration 10, currPlayDuration 4 and fadeinDuration 2: gain = 1 - (4 - 2) / 4 = 0.5.
        if (fadeinDuration < currPlayDuration) {
            gain = 1.0f - (float) ((currPlayDuration - fadeinDuration) / currPlayDuration);
        }
        // With currPlayDuration 1 and fadeinDuration 2: gain = 1 - 1 / (10 - 1) ≈ 0.89. When the
        // two times are equal neither branch runs, so gain stays 0 and the buffer is silenced.
        if (fadeinDuration > currPlayDuration) {
            gain = 1.0f - (float) ((fadeinDuration - currPlayDuration) / (duration - currPlayDuration));
        }
        if (gain < 0) {
            gain = -gain;
        }
        short sampleValue = 0;
        byte[] bytes = null;
        byte[] prevBytes = new byte[2];
        for (int i = 0; i < audioData.length; ) {
            prevBytes[0] = audioData[i];
            prevBytes[1] = audioData[i + 1];
            sampleValue = BytesTransUtil.getInstance().bytesToShort(prevBytes);
            // The product is truncated toward zero by the short cast. The gain is at most 1 after
            // the sign flip, so the result stays within short range.
            sampleValue = (short) (sampleValue * gain);
            bytes = BytesTransUtil.getInstance().shortToBytes(sampleValue);
            if (null != bytes) {
                audioData[i] = bytes[0];
                audioData[i + 1] = bytes[1];
            }
            i += 2;
        }
        return 0;
    }

    /**
     * Copies the PCM of audioPath into wavePath in 4 KB chunks, fading each through the native
     * getAudioFadeData. It writes a new header for songDuration. IOExceptions are only printed,
     * and neither file is closed on that path.
     */
    public void addFadeToAudioFile(@NonNull String audioPath, String wavePath, double songDuration, double fadeinDuration, double fadeoutDuration) {

        try {
            RandomAccessFile audioRandomAccessFile = FileHelper.getInstance().openRandomAccessFile(audioPath, true);
            RandomAccessFile waveRandomAccessFile = FileHelper.getInstance().openRandomAccessFile(wavePath, false);
            int bufferSize = 4 * 1024;
            byte[] audioData = new byte[bufferSize];
            // skip the 44-byte wav header
            audioRandomAccessFile.read(audioData, 0, 44);
            int cnt = 0;
            waveRandomAccessFile.write(WavFileHelper.getInstance().createWavHeader(songDuration, 0));
            while (true) {
                // fileLen counts data bytes before this chunk. The duration below is fileLen × 8 /
                // 1411200, which equals fileLen / 176400 s. For example, 352800 bytes give 2.0 s.
                long fileLen = audioRandomAccessFile.getFilePointer() - 44;
                cnt = audioRandomAccessFile.read(audioData, 0, bufferSize);
                double duration = (fileLen * 1.0f * 8) / 1.4112E06;
                // A short read ends the loop before the write, so a final partial chunk is not
                // copied to wavePath.
                if (cnt < bufferSize) {
                    break;
                }
                YoYoAV.getYoYoAV().getAudioFadeData(songDuration, duration, fadeinDuration, fadeoutDuration, audioData, cnt);
                waveRandomAccessFile.write(audioData, 0, cnt);
                // Checked after the write, so the chunk that starts past songDuration is still
                // copied.
                if (duration > songDuration) {
                    Logger.catchVerbose(TAG, "duration  " + duration + " songDuration:" + songDuration);
                    break;
                }
            }
            audioRandomAccessFile.close();
            waveRandomAccessFile.close();

        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Fades a WAV file in place. It writes a faded copy with a header for songDuration plus three
     * seconds, deletes the original, and moves the copy to the original path. When both fade
     * lengths are 0 or less, it returns at once and the file is untouched.
     */
    public void addFadeToAudio(@NonNull String audioPath, double songDuration, double fadeinDuration, double fadeoutDuration) {

        try {
            Logger.catchVerbose(TAG, "addFadeToAudio songDuration: " + songDuration + " fadeinDuration:" + fadeinDuration +
                    " fadeoutDuration:" + fadeoutDuration);

            if (fadeinDuration <= 0 && fadeoutDuration <= 0) {
                Logger.catchWarn(TAG, "addFadeToAudio,  fadeinDuration <= 0 && fadeoutDuration <= 0");
                return;
            }
            // The suffix is appended to the full path, so "/a/rec.wav" gives
            // "/a/rec.wavtempRecWav.wav" in the same directory.
            String wavePath = audioPath + "tempRecWav.wav";
            RandomAccessFile audioRandomAccessFile = FileHelper.getInstance().openRandomAccessFile(audioPath, true);
            RandomAccessFile waveRandomAccessFile = FileHelper.getInstance().openRandomAccessFile(wavePath, false);
            int bufferSize = 4 * 1024;
            byte[] audioData = new byte[bufferSize];
            // skip the 44-byte wav header
            audioRandomAccessFile.read(audioData, 0, 44);
            int cnt = 0;
            double currDuration = 0.0;
            waveRandomAccessFile.write(WavFileHelper.getInstance().createWavHeader(songDuration + 3.0, 0));
            while (true) {
                long fileLen = audioRandomAccessFile.getFilePointer() - 44;
                // Uses FileUtils.read instead of RandomAccessFile.read. The short-read test that
                // follows depends on cnt being less than bufferSize only at the end.
                cnt = FileUtils.read(audioData, bufferSize, audioRandomAccessFile);
                currDuration = (fileLen * 1.0f * 8) / 1.4112E06;
                if (cnt < bufferSize) {
                    break;
                }
                YoYoAV.getYoYoAV().getAudioFadeData(songDuration, currDuration, fadeinDuration, fadeoutDuration, audioData, cnt);
                waveRandomAccessFile.write(audioData, 0, cnt);
                if (currDuration > songDuration) {
                    Logger.catchVerbose(TAG, "duration  " + currDuration + " songDuration:" + songDuration);
                    break;
                }
            }
            Logger.catchVerbose(TAG, "songDuration: " + songDuration + " currDuration: " + currDuration);
            Logger.catchVerbose(TAG, "songDuration: " + (songDuration + 3.0) + " currDuration: " + currDuration + "  RecoderConfig.OneSampleDuration: " + 0.023219954648526078);
            audioRandomAccessFile.close();
            waveRandomAccessFile.close();
            // The original is removed first so the faded copy can take its name.
            FileUtils.deleteFile(audioPath);
            FileUtils.moveFile(wavePath, audioPath);

        } catch (Exception ex) {
            Logger.catchException(TAG, ex);
        }

    }

    /**
     * Decodes one video frame at each timestamp in dataArray, at source size. Each frame goes in a
     * separate new buffer, so the vector elements never share storage. The lock is released
     * explicitly on both return paths. The buffer is added whatever readOneVideoFrame returns.
     */
    public synchronized Vector<byte[]> decodeSpecialFrames(double[] dataArray) {
        Vector<byte[]> dataVectorTemp = new Vector<byte[]>();
        mDecodeLock.lock();
        YoYoAV yoyoAv = new YoYoAV();
        String inputfile = "mp4FilePath";
        int ret = yoyoAv.initFileDeMuxer(inputfile, 1);
        if (-1 == ret) {
            Logger.catchError(TAG, "initFileDeMuxer failed");
            mDecodeLock.unlock();
            return dataVectorTemp;
        }
        FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
        int srcWidth = fileFormat.getWidth();
        int srcHeight = fileFormat.getHeight();

        byte[] videoData = null;
        for (int i = 0; i < dataArray.length; i++) {
            // Each timestamp gets its own seek, so the array need not be sorted. Duplicates decode
            // the same frame again.
            yoyoAv.seekVideoFrame(dataArray[i]);
            videoData = new byte[srcWidth * srcHeight * 3 / 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            frameInfo.setmDstWidth(srcWidth);
            frameInfo.setmDstHeight(srcHeight);
            yoyoAv.readOneVideoFrame(videoData, frameInfo, 0);
            dataVectorTemp.add(videoData);
        }
        yoyoAv.deinitFileDeMuxer();
        mDecodeLock.unlock();
        return dataVectorTemp;
    }

    /**
     * Decodes every video frame of the MP4. A half-size plane of each frame is written to
     * outYuvFile, with one HyperFrameInfo per frame recording its file offset, index, timestamp
     * and source size. Full frames chosen from the index range are then appended to the same file,
     * and their offsets are stored in the matching entries. Returns what was built, which is an
     * empty vector when init fails.
     */
    public synchronized Vector<HyperFrameInfo> decodeFramesForTrack(String inputMp4File, String outYuvFile, int startFrameIndex, int endFrameIndex) {
        Vector<HyperFrameInfo> result = new Vector<HyperFrameInfo>();
        mDecodeLock.lock();
        try {
            YoYoAV yoyoAv = new YoYoAV();
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outYuvFile, true);
            randomAccessFile.seek(0);
            int ret = yoyoAv.initFileDeMuxer(inputMp4File, 1);
            if (-1 == ret) {
                Logger.catchError(TAG, "initFileDeMuxer failed");
                return result;
            }

            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");

            int srcWidth = fileFormat.getWidth();
            int srcHeight = fileFormat.getHeight();

            byte[] videoData = new byte[srcWidth * srcHeight * 3 / 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            frameInfo.setmDstWidth(srcWidth);
            frameInfo.setmDstHeight(srcHeight);

            // One quarter of the luma area: 1280 × 720 gives 640 × 360 = 230400 bytes per stored
            // frame.
            byte[] scaleData = new byte[srcWidth / 2 * srcHeight / 2];

            Vector<byte[]> scaleDatas = new Vector<byte[]>();
            Vector<Integer> scaleIndexs = new Vector<Integer>();
            int validCout = 5;
            int currFrameIndx = 0;
            // Starting at -1 means the first in-range frame with a timestamp above -0.9 qualifies.
            double iFramePreTs = -1.0f;
            int count = 0;
            double ts = 0.0f;
            while ((0 == yoyoAv.readOneVideoFrame(videoData, frameInfo, 0))) {
                if (0 == frameInfo.getmDataType()) {
                    HyperFrameInfo hyperFrameInfo = null;

                    // half-size luma plane is stored for every frame
                    ColorConversionNative.scalePlane(videoData, srcWidth, srcWidth, srcHeight, scaleData, srcWidth / 2, srcHeight / 2);
                    ts = frameInfo.getmDuration();
                    Logger.catchVerbose(TAG, "timestamp:" + ts);
                    long writeResult = randomAccessFile.getFilePointer();
                    randomAccessFile.write(scaleData, 0, scaleData.length);
                    hyperFrameInfo = new HyperFrameInfo();
                    hyperFrameInfo.setFileIndex(writeResult);
                    // -1 marks a frame with no full copy. Only the entries chosen below get a real
                    // offset later.
                    hyperFrameInfo.setYUVDataIndex(-1);
                    hyperFrameInfo.setCount(currFrameIndx);
                    hyperFrameInfo.setIndex(currFrameIndx);
                    hyperFrameInfo.setT(ts);
                    hyperFrameInfo.setType(1);
                    hyperFrameInfo.setWidth(srcWidth);
                    hyperFrameInfo.setHeight(srcHeight);
                    // Both bounds are inclusive and compare the running frame index, not the
                    // timestamp.
                    if (currFrameIndx >= startFrameIndex && currFrameIndx <= endFrameIndex) {
                        // keep up to five full frames in range, at least 0.1s apart
                        if (count < validCout && ((ts - iFramePreTs) > 0.1)) {
                            iFramePreTs = ts;
                            // Copied because videoData is overwritten by the next read.
                            byte[] videoDataTemp = new byte[videoData.length];
                            System.arraycopy(videoData, 0, videoDataTemp, 0, videoData.length);
                            scaleDatas.add(videoDataTemp);
                            scaleIndexs.add(currFrameIndx);
                            count ++;
                        }
                    }
                    // The index is advanced just before the add, so a frame's index always equals
                    // its position in result. The lookup below depends on that.
                    currFrameIndx ++;
                    result.add(hyperFrameInfo);

                }

            }

            // Full frames are appended after all the scaled planes, so their offsets come after
            // the last scaled entry.
            for (int i = 0; i < scaleDatas.size(); i ++) {
                long fileP_Index = randomAccessFile.getFilePointer();
                randomAccessFile.write(scaleDatas.get(i), 0, scaleDatas.get(i).length);
                result.get(scaleIndexs.get(i)).setYUVDataIndex(fileP_Index);
            }
            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            mDecodeLock.unlock();
        }
        return result;
    }

    /**
     * Decodes the video frames at the given indexes into outYuvFile and maps each index to its
     * byte offset there. Duplicate indexes are decoded once. Frames that fail to read or are not
     * video frames get no entry. Returns null when init fails or an IOException occurs.
     */
    public synchronized HashMap<Integer, Long> decodeSpecialFramesFromMp4ToYuvFile(String inputMp4File,
                                                                                   String outYuvFile,
                                                                                   Vector<Integer> indexVector) {
        HashMap<Integer, Long> hashMap = null;
        mDecodeLock.lock();
        try {
            YoYoAV yoyoAv = new YoYoAV();
            hashMap = new HashMap<Integer, Long>();
            RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outYuvFile, true);
            randomAccessFile.seek(0);
            int ret = yoyoAv.initFileDeMuxer(inputMp4File, 1);
            // Starting at -10 makes the first request seek unless it is index -9.
            int nIndex = -10;
            if (-1 == ret) {
                Logger.catchError(TAG, "initFileDeMuxer failed");
                return null;
            }

            FileFormatDescriptor fileFormat = yoyoAv.getInputFileFormat();
            Logger.catchVerbose(TAG, fileFormat.toString() + "  ");


            byte[] videoData = new byte[fileFormat.getWidth() * fileFormat.getHeight() * 3 / 2];
            FrameDataInfo frameInfo = new FrameDataInfo();
            frameInfo.setmDstWidth(fileFormat.getWidth());
            frameInfo.setmDstHeight(fileFormat.getHeight());

            for (int i = 0; i < indexVector.size(); i ++) {
                if (!hashMap.containsKey(indexVector.get(i))) {
                    int currIndex = indexVector.get(i).intValue();

                    // seek only when the requested frame does not directly follow the previous one (25 fps)
                    if ((currIndex - (++ nIndex)) != 0) {
                        yoyoAv.seekVideoFrame(currIndex / 25.0);
                    }
                    nIndex = currIndex;

                    if (0 == yoyoAv.readOneVideoFrame(videoData, frameInfo, 0)) {
                        Logger.catchVerbose(TAG, " datalen=" + frameInfo.getmDataLen() + " datatype:" + frameInfo.getmDataType() + " duration:"
                                + frameInfo.getmDuration());

                        if (0 == frameInfo.getmDataType()) {
                            long fileIndex = randomAccessFile.getFilePointer();
                            // Only getmDataLen bytes are written. Offsets therefore depend on each
                            // frame's actual length, not on the buffer size.
                            randomAccessFile.write(videoData, 0, frameInfo.getmDataLen());
                            hashMap.put(indexVector.get(i), fileIndex);
                        }
                    }

                }

            }

            randomAccessFile.close();
            yoyoAv.deinitFileDeMuxer();

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            mDecodeLock.unlock();
        }
        return hashMap;
    }

    /**
     * Asks MediaPlayer for the length of the file, which it reports in milliseconds. Returns 0
     * when any step throws.
     */
    @Deprecated
    public int getVideoFileDuration(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return duration;
    }

    /**
     * Optionally writes a header, then writes one byte at offset dataLen - 1. This makes the file
     * at least dataLen bytes long, header included. A dataLen of 0 means seeking to -1, which
     * RandomAccessFile rejects with an IOException, so the method returns false.
     */
    public static boolean generateEmptyWavFile(String path, double duration, long dataLen, boolean isHeadValid) {
        RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(path, false);
        try {
            if (isHeadValid) {
                byte[] wavData = WavFileHelper.getInstance().createWavHeader(duration, 0);
                randomAccessFile.write(wavData);
                Logger.logDebug("avlog wavdata->" + wavData.length);
            }
            byte[] dummyData = new byte[1];
            randomAccessFile.seek(dataLen - 1);
            randomAccessFile.write(dummyData);
            randomAccessFile.close();
            return true;
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Writes a header that declares dataLen bytes and zero duration, then extends the file to
     * dataLen bytes. For dataLen of 0 or 1 no seek happens, and a single byte goes at the current
     * position: after the header, or at offset 0 without one.
     */
    public static boolean generateEmptyWavFileUseDataSize(String path, long dataLen, boolean isHeadValid) {
        RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(path, false);
        try {
            if (isHeadValid) {
                byte[] wavData = WavFileHelper.getInstance().createWavHeader(0.0, (int) dataLen);
                randomAccessFile.write(wavData);
                Logger.logDebug("avlog wavdata->" + wavData.length + " size->" + dataLen);
            }
            byte[] dummyData = new byte[1];
            if (dataLen > 1) {
                randomAccessFile.seek(dataLen - 1);
            }
            randomAccessFile.write(dummyData);
            randomAccessFile.close();
            return true;
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Writes only a header for zero duration and zero data. Returns false if the write or close
     * throws.
     */
    public static boolean generateEmptyWavFile(String path) {
        RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(path, false);
        try {
            randomAccessFile.write(WavFileHelper.getInstance().createWavHeader(0.0, 0));
            randomAccessFile.close();
            return true;
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return false;
    }

    /**
     * dataLen is 176400 × duration, and the byte is written at that offset rather than one before
     * it. For example, 1.0 s puts a byte at offset 176400 and makes the file 176401 bytes, header
     * included.
     */
    public static boolean generateEmptyWavFile(String wavFileName, double duration, boolean isHeadValid) {
        RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(wavFileName, false);
        try {
            if (isHeadValid) {
                byte[] wavData = WavFileHelper.getInstance().createWavHeader(duration, 0);
                randomAccessFile.write(wavData);
                Logger.logDebug("avlog wavdata->" + wavData.length);
            }
            long dataLen = (long) (176400.0 * duration);
            byte[] dummyData = new byte[1];
            randomAccessFile.seek(dataLen);
            randomAccessFile.write(dummyData);
            randomAccessFile.close();
            return true;
        } catch (IOException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Decodes the whole file from 0 to END_TIME_MAX_VALUE through MediaDecodecMp4Provider. A
     * FrameIndexWriter receives the open output file, the frame range, two new empty vectors and
     * the result vector it fills. IOExceptions are logged and all other throwables are dropped, so
     * the caller gets whatever result holds. It does not take the decode lock.
     */
    private Vector<HyperFrameInfo> decodeFramesForTrackByMediaCodec(String inputMp4File,
                                                                    String outYuvFile,
                                                                    int startFrameIndex, int endFrameIndex) {
        MediaDecodecMp4Provider decodecMp4Provider = new MediaDecodecMp4Provider();
        Vector<HyperFrameInfo> result = new Vector<HyperFrameInfo>();
        RandomAccessFile randomAccessFile = FileHelper.getInstance().openRandomAccessFile(outYuvFile, true);
        try {
            randomAccessFile.seek(0);
            decodecMp4Provider.decodeMp4File(inputMp4File, 0, MediaDecodecMp4Provider.END_TIME_MAX_VALUE, new FrameIndexWriter(this, randomAccessFile, startFrameIndex, endFrameIndex, new Vector<Integer>(), new Vector<byte[]>(), result));
        } catch (IOException e) {
            Logger.catchException(TAG, e);
        } catch (Throwable ignored) {
        }

        return result;
    }

}
