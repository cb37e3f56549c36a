/*
 * Java front end for a native audio and video engine. Loading the class loads five native
 * libraries and runs native_init, and each instance registers a weak reference to itself through
 * native_setup. Native code reports back through the static postEventFromNative and
 * dataEventFromNative, which resolve that reference and forward to the event handler or the data
 * listener. Frame reads pack a FrameDataInfo into an int array that native code fills, then copy
 * the length, type, duration and last-frame flag back. Frame writes first push per-frame duration,
 * rotation and key-frame state, then pass the bytes.
 */
package com.vallaria.jni.avffmpeg;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;

import re.vilo.framework.logging.Logger;

public class YoYoAV {
    private final static String TAG = "YoYoAV";

    /**
     * Loads LIBRARAYS in array order. Calling this from another class first triggers this class's
     * initialization, which already loads the libraries and runs native_init; later
     * System.loadLibrary calls for an already loaded library do nothing more.
     */
    public static void loadLibrarys() {
        for (String lib : LIBRARAYS) {
            System.loadLibrary(lib);
        }
    }

    /**
     * Read only in the constructor, so setLogLevel affects only instances created after the call.
     */
    private static int mLogLevel = 2;

    public static YoYoAV getYoYoAV() {
        return AvHolder.av;
    }

    /**
     * Declared above the static block so it is already set when that block calls loadLibrarys,
     * since static initializers run in text order.
     */
    private static String[] LIBRARAYS = {"ffmpeg", "opencv_java3", "jnihelpers", "jnibytearray", "yoyoav_ffmpeg"};

    private YoYoAvNativeEventHandler mEventHandler;
    private int mNativeContext; // accessed by native methods
    /**
     * Set by setDataEventListener; data callbacks that arrive while it is null are logged and
     * dropped.
     */
    private YoYoAVEventListener mListener;

    /**
     * Holds weak references, so this registry never keeps an instance from being collected.
     */
    private static Vector<Object> mNativeContexts = new Vector<Object>();

    static {
        // The libraries must load first because native_init is itself a native method.
        loadLibrarys();
        native_init();
    }

    public YoYoAV() {
        mNativeContext = 0;
        mEventHandler = YoYoAvNativeEventHandler.createYoYoAvNativeEventHandler(this);
        // The weak reference lets native code reach this object for callbacks without keeping it
        // alive.
        native_setup(new WeakReference<Object>(this), Logger.lookupCodeLimit(mLogLevel));

        mNativeContexts.add(new WeakReference<Object>(this));
        // Scans from newest to oldest and removes only the first collected or handler-less entry
        // it finds, so each construction prunes at most one stale entry.
        for (int i = mNativeContexts.size() - 1; i >= 0; i--) {
            YoYoAV ap = (YoYoAV) ((WeakReference) mNativeContexts.get(i)).get();
            if (ap == null || ap.mEventHandler == null) {
                mNativeContexts.remove(i);
                break;
            }
        }
    }

    @Override
    protected void finalize() {
        // Lets native code release the state created by native_setup once the object is collected.
        native_finalize();
    }

    public static void setLogLevel(int level) {
        mLogLevel = level;
    }

    int getNativeContext() {
        return mNativeContext;
    }

    public void setDataEventListener(YoYoAVEventListener listener) {
        mListener = listener;
    }

    /*
     * Called from native code when an event occurs.
     */
    private static void postEventFromNative(Object yoyo_ref,
                                            int what, int arg1, int arg2, Object obj) {

        // yoyo_ref is the WeakReference passed to native_setup. If the instance is gone or has no
        // handler, the event is logged and dropped.
        YoYoAV ap = (YoYoAV) ((WeakReference) yoyo_ref).get();
        if (ap == null || ap.mEventHandler == null) {
            Logger.logWarn("ap == null || ap.mEventHandler == null");
            return;
        }

        YoYoAvNativeEventHandler.sendMessage(ap.mEventHandler, what, arg1, arg2, obj);
    }

    private static void dataEventFromNative(Object yoyo_ref,
                                            int dataType, byte[] data, int offset, int size, double pts, int pkt_size) {
        YoYoAV ap = (YoYoAV) ((WeakReference) yoyo_ref).get();
        if (ap == null || ap.mListener == null) {
            Logger.logWarn("ap == null || ap.mListener == null");
            return;
        }

        // Data goes straight to the listener on whatever thread native code calls from, unlike
        // events, which pass through YoYoAvNativeEventHandler.
        ap.mListener.OnReadRawData(dataType, data, offset, size, pts, pkt_size);
    }

    public int initFileMuxer(FileFormatDescriptor file_format_desc, int max_queue_size) {
        // Public entry point that passes a byte offset of 0 to the private native overload.
        return initFileMuxer(file_format_desc, max_queue_size, 0);
    }

    public int writeOneFrame(byte[] raw_data, int data_len, int data_type) {
        return writeOneFrame(raw_data, data_len, data_type, null);
    }

    public int writeOneFrame(byte[] raw_data, FrameDataInfo frameDataInfo, ByteBuffer directBuffer) {
        // The native write takes only bytes, length and type, so duration, rotation with flip, and
        // the key-frame flag are set first as current-frame state.
        setCurrFrameDuration(frameDataInfo.getmDuration());
        setCurrFrameRotate(frameDataInfo.getmRotate(),frameDataInfo.ismFlipHorizontal());
        setCurrIsFrame(frameDataInfo.isKeyFrame());
        return writeOneFrame(raw_data, frameDataInfo.getmDataLen(), frameDataInfo.getmDataType(), directBuffer);
    }

    public int writeOneFrame(byte[] raw_data, FrameDataInfo frameDataInfo) {
        return writeOneFrame(raw_data, frameDataInfo,null);
    }

    public int readOneFrame(byte[] raw_data, FrameDataInfo frameDataInfo, int type){
        return readOneFrame(raw_data, frameDataInfo, type, 2, null);
    }

    public int readOneAudioFrame(byte[] raw_data, FrameDataInfo frameDataInfo, int type) {
        return readOneFrame(raw_data, frameDataInfo, type, 1, null);

    }

    public int readOneVideoFrame(byte[] raw_data, FrameDataInfo frameDataInfo, int type) {
        return readOneFrame(raw_data, frameDataInfo, type, 0, null);
    }

    public int readOneVideoFrame(ByteBuffer directBuffer, FrameDataInfo frameDataInfo, int type) {
        // When type is non-zero, the dispatcher ignores directBuffer and passes null raw data to
        // readOneFrameAfterTimeStamp.
        return readOneFrame(null, frameDataInfo, type, 4, directBuffer);
    }

    public int readOneVideoFrameInfo(byte[] raw_data, FrameDataInfo frameDataInfo, int type) {
        return readOneFrame(raw_data, frameDataInfo, type, 3, null);
    }

    /**
     * frameRanValueFlag picks the native reader only when type is 0: 0 reads video, 1 audio, 2 any
     * frame, 3 video info, and 4 video into directBuffer; any other flag leaves ret at -1. A
     * non-zero type always goes to readOneFrameAfterTimeStamp with raw_data.
     */
    private int readOneFrame(byte[] raw_data, FrameDataInfo frameDataInfo, int type, int frameRanValueFlag, ByteBuffer directBuffer) {
        // Slots 10 to 21 carry the request in, and native code fills slots 0 to 3 with results.
        // Slots 4 to 9 are neither set nor read here.
        int[] frameIntArgv = new int[22];
        frameIntArgv[10] = frameDataInfo.getmDstWidth();
        frameIntArgv[11] = frameDataInfo.getmDstHeight();
        frameIntArgv[12] = frameDataInfo.getmRotate();
        frameIntArgv[13] = frameDataInfo.ismFlipHorizontal() ? 1 : 0;
        frameIntArgv[14] = frameDataInfo.getmDstFrameFmt();
        // The time slots stay 0 here; only the timestamp overload fills slots 15 to 17.
        frameIntArgv[15] = 0;
        frameIntArgv[16] = 0;
        frameIntArgv[17] = 0;
        frameIntArgv[18] = frameDataInfo.getmCropX();
        frameIntArgv[19] = frameDataInfo.getmCropY();
        frameIntArgv[20] = frameDataInfo.getmCropWidth();
        frameIntArgv[21] = frameDataInfo.getmCropHeight();

        int ret = -1;
        if(type == 0){
            if(1 == frameRanValueFlag){
                ret = readOneAudioFrame(raw_data, frameIntArgv);
            }else if(0 == frameRanValueFlag){
                ret = readOneVideoFrame(raw_data, frameIntArgv);
            }else if(2 == frameRanValueFlag){
                ret = readOneFrame(raw_data, frameIntArgv);
            }else if(3 == frameRanValueFlag){
                ret = readOneVideoFrameInfo(raw_data, frameIntArgv);
            } else if(4 == frameRanValueFlag) {
                ret = readOneVideoFrame(directBuffer, frameIntArgv);
            }
        }else{
            ret = readOneFrameAfterTimeStamp(raw_data, frameIntArgv);
        }

        // Copied back regardless of ret; any slot that native code leaves untouched stays 0.
        frameDataInfo.setmDataLen(frameIntArgv[0]);
        frameDataInfo.setmDataType(frameIntArgv[1]);
        // The slot holds thousandths of a second, so 40 becomes 0.04.
        frameDataInfo.setmDuration((double) frameIntArgv[2] / 1000);
        frameDataInfo.setLastFrame(frameIntArgv[3]);
        return ret;
    }

    /**
     * Times arrive in seconds and go to native code as truncated milliseconds; for example, a
     * start_duration of 1.2345 becomes 1234 in slot 15. The 20-slot array has no crop slots, so
     * the crop fields are not sent.
     */
    public int readOneFrame(byte[] raw_data, FrameDataInfo frameDataInfo, int type, double frame_timestamp, double start_duration, double end_duration){
        int[] frameIntArgv = new int[20];
        frameIntArgv[10] = frameDataInfo.getmDstWidth();
        frameIntArgv[11] = frameDataInfo.getmDstHeight();
        frameIntArgv[12] = frameDataInfo.getmRotate();
        frameIntArgv[13] = frameDataInfo.ismFlipHorizontal() ? 1 : 0;
        frameIntArgv[14] = frameDataInfo.getmDstFrameFmt();
        frameIntArgv[15] = (int) (start_duration*1000.0);
        frameIntArgv[16] = (int) (end_duration*1000.0);
        frameIntArgv[17] = (int) (frame_timestamp * 1000.0);

        int ret = -1;
        if(type == 0) {
            ret = readOneFrame(raw_data, frameIntArgv);
        }else{
            ret = readOneFrameAfterTimeStamp(raw_data, frameIntArgv);
        }

        frameDataInfo.setmDataLen(frameIntArgv[0]);
        frameDataInfo.setmDataType(frameIntArgv[1]);
        frameDataInfo.setmDuration((double)frameIntArgv[2]/1000);
        frameDataInfo.setLastFrame(frameIntArgv[3]);
        return ret;
    }

    public int seekAudioFrame(double frame_timestamp) {
        // index_type 1 here and 0 in seekVideoFrame choose which stream index seekWithOneIndex
        // uses.
        return seekWithOneIndex(frame_timestamp, 1);
    }

    public int seekVideoFrame(double frame_timestamp) {
        return seekWithOneIndex(frame_timestamp, 0);
    }

    public boolean isPlaying() {
        return (getPlayState() == 4);
    }

    public static native int runFFmpegCmd(List<String> argv);

    public native void setPlaySpeed(double playSpeed);

    public native int mergeFile(String[] pathList, String outPath, double[] durationList, double[] isKeepFrameList, int[] startFrameIndexArray);

    public native int mixMultiWavFile(String[] preparedWavPath,
                                      String savePath, int trackLen, float customAlpha);

    public native Bitmap getVincentPostCard(String outputPath, String maskPath, String jsonString);

    /**
     * 新滤镜获取shader
     */
    public native String[] getShader(int filterId, double[] customArgs);

    public native int getAudioFadeData(double t_begin, double t_end, double fadein_duration, double fadeout_duration, byte[] pcm_data, int max_size);

    public native int stopReadingFrame();

    public native void flushOutputFile();

    public native int initFileDeMuxer(String input_file, int MAX_QUEUE_SIZE);

    public native void deinitFileDeMuxer();

    public native void deinitFileMuxer();

    public native FileFormatDescriptor getInputFileFormat();
    private native void native_finalize();

    private native void setCurrFrameRotate(int rotate, boolean flipHorizontal);

    private native void setCurrFrameDuration(double duration);

    private native void setCurrIsFrame(int isKeyframe);

    private static native void native_init();

    public native int getPlayState();

    private native void native_setup(Object yoyo_this, int logLevel);

    private native int initFileMuxer(FileFormatDescriptor file_format_desc, int max_queue_size, int byte_offset);



    /**
     * Public native write; the byte[]-only overload above passes null for directBuffer.
     */
    public native int writeOneFrame(byte[] raw_data, int data_len, int data_type, ByteBuffer directBuffer);

    private native int startReadingFrame();

    private native int pauseReadingFrame();

    private native int seekReadingFrame(double frame_timestamp);

    private native int seekWithOneIndex(double frame_timestamp, int index_type);

    private native int readOneFrameAfterTimeStamp(byte[] raw_data, int[] frame_argv);

    private native int readOneFrame(byte[] raw_data, int[] frame_argv);

    private native int readOneAudioFrame(byte[] raw_data, int[] frame_argv);

    private native int readOneVideoFrame(byte[] raw_data, int[] frame_argv);

    private native int readOneVideoFrame(ByteBuffer directBuffer, int[] frame_argv);

    private native int readOneVideoFrameInfo(byte[] raw_data, int[] frame_argv);
}
