/*
 * Drives a native YoYoAV muxer that writes an mp4 file. Setters fill in file name, sizes, frame
 * rate and input frame format; startMuxing then creates a fresh YoYoAV and initialises it from a
 * descriptor built from those fields plus fixed audio settings, so values set afterwards only
 * affect the next session. writeAudioTrack streams a raw PCM file into the open muxer in 4096-byte
 * chunks and pads silence, and stopMuxing flushes, deinitialises and drops the muxer. Start and
 * stop lock on this instance; writeAudioTrack does not.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import com.vallaria.common.audio.RecordConfig;
import com.vallaria.jni.avffmpeg.FileFormatDescriptor;
import com.vallaria.jni.avffmpeg.FrameDataInfo;
import com.vallaria.jni.avffmpeg.YoYoAV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.StringUtils;

public class Mp4MuxManager {
    private String logTag = "Mp4MuxManager_";

    private String fileName;
    /**
     * Defaults describe a 640x480 input stored as a 480x640 output; NPARecorder overrides them.
     */
    private int inputWidth = 640;
    private int inputHeight = 480;
    private int outputWidth = 480;
    private int outputHeight = 640;
    /**
     * Set only after initFileMuxer succeeds and cleared by stopMuxing; while true a second
     * startMuxing returns -1.
     */
    private boolean muxing = false;
    private YoYoAV muxer = null;
    private String tempPath = "";
    private String bgmPath = "";
    private double frameRate = 25f;
    private double timeOffset = 0.0;
    private int keyFrameInterval = 0;
    private int inputFrameFormat = 8;
    private String encodeProfile = "";
    private int videoEncodeMode = 1;
    /**
     * Filled with the output size and data type 0 on each successful startMuxing.
     */
    private FrameDataInfo frameInfo = new FrameDataInfo();

    Mp4MuxManager() {
    }

    public Mp4MuxManager(String logTag) {
        appendLogTag(logTag);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        Logger.catchVerbose(logTag, " filename: " + this.fileName);
    }

    /**
     * Each call appends, so Mp4MuxManager_ plus NPARecorder gives Mp4MuxManager_NPARecorder, and
     * repeated calls keep growing the tag.
     */
    public void appendLogTag(String tag) {
        this.logTag += tag;
    }

    public void setInputHeight(int inputHeight) {
        this.inputHeight = inputHeight;
    }

    public void setInputWidth(int inputWidth) {
        this.inputWidth = inputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    /**
     * Throws until startMuxing has created a muxer and again after stopMuxing has dropped it.
     */
    public YoYoAV getYoYoAV() {
        if (muxer == null) {
            throw new IllegalStateException("Mp4MuxManager error, Invalid YoYoAV!");
        }
        return muxer;
    }

    /**
     * create a YoYoAv object
     */
    private YoYoAV createMuxer() {
        muxer= null;
        muxer = new YoYoAV();

        return muxer;
    }

    /**
     * Returns -1 when already muxing or when no file name is set. Any exception during init is
     * logged, and the method then returns -1.
     */
    public int startMuxing() {
        synchronized(this) {
            try {
                if (muxing || StringUtils.isEmpty(fileName)) {
                    Logger.catchError(logTag, "Codec was running, isInitYoYoAvCodec:" + muxing + " or filename:" + fileName);
                    return -1;
                }

                // If initFileMuxer throws, the new YoYoAV stays in muxer but muxing stays false,
                // so a later call can retry.
                createMuxer();
                getYoYoAV().initFileMuxer(buildFormatDescriptor(), 0);

                muxing = true;

                frameInfo.setmDstWidth(outputWidth);
                frameInfo.setmDstHeight(outputHeight);
                frameInfo.setmDataType(0);
            } catch (Exception e) {
                Logger.catchException(logTag, e);
                return -1;
            }

            return 0;
        }
    }

    public int stopMuxing() {
        synchronized(this) {
            try {
                // Not muxing returns -1; if flush or deinit throws, the exception is logged, 0 is
                // still returned and muxing stays true.
                if (muxing) {
                    getYoYoAV().flushOutputFile();
                    getYoYoAV().deinitFileMuxer();
                    muxer = null;
                    muxing = false;
                }
                else
                {
                    Logger.catchError(logTag, "Codec was stoped");
                    return -1;
                }
            } catch (Exception e) {
                Logger.catchException(logTag, e);
            }

            return 0;
        }
    }

    private FileFormatDescriptor buildFormatDescriptor() {
        FileFormatDescriptor descriptor = new FileFormatDescriptor();

        descriptor.setFilename(fileName);
        descriptor.setFiletype("mp4");
        // Audio is fixed at 44100 Hz, sample count 1024 and the two-channel constant; only sizes,
        // rate and input settings vary per instance.
        descriptor.setSample(44100);//samplerate
        descriptor.setSamplecount(audio_sample_count);
        // The recorder buffer size is only logged, not passed to the descriptor.
        Logger.catchVerbose(logTag, "AudeioMinBufferSize: " + RecordConfig.bufferSize);
        descriptor.setSamplefmt(1);
        descriptor.setChannel(audio_channel);
        descriptor.setChannelLayout(3);
        descriptor.setIsaudioexist(1);

        // The double frame rate is truncated, so 29.97 becomes 29 fps.
        descriptor.setFps((int) frameRate);
        descriptor.setWidth(outputWidth);
        descriptor.setHeight(outputHeight);
        descriptor.setBitrate(2411724);
        descriptor.setFramefmt(4);

        descriptor.setIsvideoexist(1);

        descriptor.setInputWidth(inputWidth);
        descriptor.setInputHeight(inputHeight);

        descriptor.setInputFrameFmt(inputFrameFormat);
        descriptor.setCropTop(0);
        descriptor.setCropLeft(0);
        descriptor.setVideoEncodeMode(videoEncodeMode);

        return descriptor;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
        // Clamps to 0..30: 45 becomes 30, -5 becomes 0, and 0 itself is kept.
        if (frameRate <= 0.0) {
            this.frameRate = 0.0f;
        } else if (frameRate >= 30.0) {
            this.frameRate = 30.0f;
        }
    }

    public void setTimeOffset(double timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public void setEncodeProfile(String encodeProfile) {
        this.encodeProfile = encodeProfile;
    }

    public void setInputFrameFormat(int inputFrameFormat) {
        this.inputFrameFormat = inputFrameFormat;
    }

    /**
     * Returns -1 for an empty path, -105 when the file is missing or an argument is rejected, -106
     * for any other exception, else 0. Needs an open muxer, since getYoYoAV throws otherwise and
     * that surfaces as -106.
     */
    public int writeAudioTrack(String finalAudioPath, double duration, double audioDuration) {
        try {
            Logger.catchVerbose(logTag, "finalAudioPath : " + finalAudioPath +
                    "  videoDuration:  " + duration);
            if (StringUtils.isEmpty(finalAudioPath)) {
                Logger.catchError(logTag, "isEmpty, finalAudioPath: " + finalAudioPath);
                return -1;
            }
            FileChannel audioChannel = new FileInputStream(new File(finalAudioPath)).getChannel();
            ByteBuffer audioByteBuffer =  ByteBuffer.allocate(4096);
            int ret = audioByteBuffer.capacity();
            if( ret < 0){
                //Failed to allocate audio buffer
                Logger.catchError(logTag, "addAudioTrack allocate audio buffer error");
                return 0;
            } else {
                int audioBytesRead  = -1;
                double audioTime = 0.0;
                // Each pass reads up to 4096 bytes, hands the buffer's backing array to the muxer
                // with flag 1, and flip then clear resets the buffer for the next read.
                while ((audioBytesRead = audioChannel.read(audioByteBuffer)) > 0){
                    ((Buffer) audioByteBuffer).flip();
                    getYoYoAV().writeOneFrame(audioByteBuffer.array(), audioByteBuffer.array().length, 1);
                    ((Buffer) audioByteBuffer).clear();
                    // seconds of 44100 Hz, 2 channel, 16 bit PCM read so far
                    audioTime = (audioChannel.position() * 1.0f * 8.f) / 1411200.0;
                    // Stops once the bytes read exceed the video duration, e.g. duration 2.0 ends
                    // after position passes 352800 bytes; the chunk that crossed it is already
                    // written.
                    if (audioTime > duration) {
                        break;
                    }
                }

                byte [] zeors = new byte[4096];
                for (int i = 0; i < zeors.length;i++){
                    zeors[i] = 0;
                }

                // Pads with silent 4096-byte chunks, each counted as 0.021 s: audioDuration 0.05
                // goes 0.029, 0.008, -0.013, so three chunks are written; zero or negative writes
                // none.
                if (audioDuration > 0) {
                    do {
                        getYoYoAV().writeOneFrame(zeors,zeors.length,1);

                        audioDuration = audioDuration - 0.021;

                        if (audioDuration <= 0) {
                            break;
                        }

                    } while (true);
                }


            }

            audioChannel.close();
        } catch (FileNotFoundException e) {
            Logger.catchException(logTag, e);
            //Source file not found
            return -105;

        } catch (IllegalArgumentException e) {
            Logger.catchException(logTag, e);
            return -105;

        } catch (Exception e) {
            Logger.catchException(logTag, e);
            return -106;
        }

        return 0;
    }

    /*
     * config
     */
    private static final int audio_channel = 2;

    /**
     * Sample count handed to the descriptor in buildFormatDescriptor.
     */
    private static final int audio_sample_count = 1024;
}
