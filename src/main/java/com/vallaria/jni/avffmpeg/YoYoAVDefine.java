/*
 * Integer constants shared by the AV code: status and boolean codes, data types, handler message
 * ids, demux states, encode modes, and audio and video format ids.
 */
package com.vallaria.jni.avffmpeg;

public class YoYoAVDefine {
    /**
     * AV_FALSE and AV_S_OK are both 0, so a success code reads as false if it is tested as a
     * boolean.
     */
    public static final int AV_TRUE = 1;
    public static final int AV_FALSE = 0;
    /**
     * Status codes: FrameIndexWriter returns AV_S_OK from its callbacks, and AV_E_FAIL is -1.
     */
    public static final int AV_S_OK = 0;
    public static final int AV_E_FAIL = -1;

    /**
     * Consecutive ids 0 to 4 name the kind of data carried.
     */
    public static final int DATA_TYPE_VIDEO = 0x00000000;
    public static final int DATA_TYPE_AUDIO = 0x00000001;
    public static final int DATA_TYPE_VIDEO_AND_AUDIO = 0x00000002;
    public static final int DATA_TYPE_VIDEO_INFO = 0x00000003;
    public static final int DATA_TYPE_VIDEO_JNIBYTEARRY = 0x00000004;
    ///=================================================================================

    /// av handler msg
    public static final int WM_AV = 0x00000400;
    /**
     * Message ids are offsets from WM_AV (0x400 = 1024), so READ_DATA_SUCC is 1025 and
     * READ_EXTRA_VIDEO_DATA_SUCC is 0x464 = 1124.
     */
    public static final int WM_AV_READ_DATA_SUCC = WM_AV + 0x00000001;
    public static final int WM_AV_READ_DATA_ERRO = WM_AV + 0x00000002;
    public static final int WM_AV_NOTIFY_PREPARED = WM_AV + 0x00000003;
    public static final int WM_AV_READ_VIDEO_DATA_COMPLETE = WM_AV + 0x00000004;
    public static final int WM_AV_READ_AUDIO_DATA_COMPLETE = WM_AV + 0x00000005;
    public static final int WM_AV_NOTIFY_SEEK_DATA_SUCC = WM_AV + 0x00000006;
    public static final int WM_AV_READ_EXTRA_VIDEO_DATA_SUCC = WM_AV + 0x00000064;

    public static final int WM_AV_FACEDETECTOR = 0x00002800;
    /**
     * 0x2800 is 10240, so this id is 10241, far above the WM_AV ids.
     */
    public static final int WM_AV_FACEDETECTOR_DATA = WM_AV_FACEDETECTOR + 0x00000001;
    ///=================================================================================

    ///demux status
    public static final int DEMUX_STATE_INITIAL = 0x00000001; // initial state
    /**
     * The states run from 1 to 6, and no state uses 0.
     */
    public static final int DEMUX_STATE_STOPPED = 0x00000002; // if stopped
    public static final int DEMUX_STATE_PAUSED  = 0x00000003; // if paused
    public static final int DEMUX_STATE_RUNNING = 0x00000004; // if running
    public static final int DEMUX_STATE_RESET   = 0x00000005; // if reset
    public static final int DEMUX_STATE_SEEK    = 0x00000006; // if seek
    ///=================================================================================

    ///video encode mode
    public static final int VIDEO_ENCODE_MODE_FAST = 1;
    public static final int VIDEO_ENCODE_MODE_HIGH_QUALITY = 2;
    ///=================================================================================

    ///audio sample format
    public static final int AUDIO_SAMPLE_FMT_U8 = 0;
    /**
     * Each planar format is its packed counterpart plus 5: U8 0 goes to U8P 5, and FLT 3 goes to
     * FLTP 8.
     */
    public static final int AUDIO_SAMPLE_FMT_S16 = 1;
    public static final int AUDIO_SAMPLE_FMT_S32 = 2;
    public static final int AUDIO_SAMPLE_FMT_FLT = 3;
    public static final int AUDIO_SAMPLE_FMT_DBL = 4;
    public static final int AUDIO_SAMPLE_FMT_U8P = 5;
    public static final int AUDIO_SAMPLE_FMT_S16P = 6;
    public static final int AUDIO_SAMPLE_FMT_S32P = 7;
    public static final int AUDIO_SAMPLE_FMT_FLTP = 8;
    public static final int AUDIO_SAMPLE_FMT_DBLP = 9;
    ///=================================================================================

    ///video pixel format
    public static final int VIDEO_PIX_FMT_RGB24 = 0;
    /**
     * Pixel format ids run from 0 to 10 without gaps.
     */
    public static final int VIDEO_PIX_FMT_RGB32 = 1;
    public static final int VIDEO_PIX_FMT_YV12 = 2;
    public static final int VIDEO_PIX_FMT_YUY2 = 3;
    public static final int VIDEO_PIX_FMT_YUV420P = 4;
    public static final int VIDEO_PIX_FMT_RGB565 = 5;
    public static final int VIDEO_PIX_FMT_RGB555 = 6;
    public static final int VIDEO_PIX_FMT_NV12 = 7;
    public static final int VIDEO_PIX_FMT_NV21 = 8;
    public static final int VIDEO_PIX_FMT_ABGR = 9;
    public static final int VIDEO_PIX_FMT_RGBA = 10;
    ///=================================================================================

    ///audio channle layout
    public static final int AUDIO_CH_LAYOUT_MONO = 0x00000004; // AV_CH_LAYOUT_MONO
    /**
     * Channel layouts are bit masks as in FFmpeg: stereo 0x3 sets two channel bits and mono 0x4
     * sets one.
     */
    public static final int AUDIO_CH_LAYOUT_STEREO = 0x00000003; // AV_CH_LAYOUT_STEREO
    ///=================================================================================
}
