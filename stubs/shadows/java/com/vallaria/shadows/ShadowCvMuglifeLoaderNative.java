// Robolectric shadow standing in for the native lip-sync engine behind
// caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative (its library and
// models are not here). It reports, as the engine does, through the class's own dataEventFromNative
// callback to the object that nativeSetup registered: while the instance is created, the animation's
// timestamp list (frame times at 25 a second from 0 to the length of the sound the lip-sync runs on,
// mModelWavPath, read from its WAV header; 3 s when there is none); for each frame, eyes and mouth
// with empty 1x1 masks, which the frame's mask inputs wait for. The other native calls keep
// Robolectric's plain stand-in (0 or null: no warp, the picture stays as it is).
package com.vallaria.shadows;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(CvMuglifeLoaderNative.class)
public class ShadowCvMuglifeLoaderNative {
    private static final int FRAME_RATE = 25;
    private static final int MSG_GET_EYE_MASK = 6;
    private static final int MSG_GET_REFINED_MOUTH = 11;
    private static final int MSG_GET_REFINED_MOUTH_MASK = 12;
    private static final int MSG_GET_TIME_STAMP_LIST = 15;

    private Object weakThis;

    @Implementation
    protected int nativeSetup(Object weakObj) {
        weakThis = weakObj;
        return 0;
    }

    @Implementation
    protected int createInstance() {
        float[] stamps = new float[(int) Math.round(soundSeconds(CvMuglifeLoaderNative.mModelWavPath) * FRAME_RATE) + 1];
        for (int i = 0; i < stamps.length; i++) {
            stamps[i] = i / (float) FRAME_RATE;
        }
        report(MSG_GET_TIME_STAMP_LIST, new byte[0], stamps, 0, 0);
        return 0;
    }

    /** the eyes of a frame: open, no line colour, an empty 1x1 mask */
    @Implementation
    protected int updateEyeMask(int index, int frameno, int nouse2, int nouse, int nouse3) {
        report(MSG_GET_EYE_MASK, new byte[4], new float[4], 1, 1);
        return 0;
    }

    /** the mouth of a frame: an empty 1x1 mouth and mask */
    @Implementation
    protected int updateMouthMask(int index, int leftX, int leftY, int rightX, int rightY, int topX, int topY) {
        report(MSG_GET_REFINED_MOUTH, new byte[4], new float[0], 1, 1);
        report(MSG_GET_REFINED_MOUTH_MASK, new byte[4], new float[0], 1, 1);
        return 0;
    }

    /** dataEventFromNative(ref, message, bytes, byte count, floats, float count, arg1 0, arg2 width, arg3 height) */
    private void report(int message, byte[] bytes, float[] floats, int width, int height) {
        ReflectionHelpers.callStaticMethod(CvMuglifeLoaderNative.class, "dataEventFromNative",
                ClassParameter.from(Object.class, weakThis), ClassParameter.from(int.class, message),
                ClassParameter.from(byte[].class, bytes), ClassParameter.from(int.class, bytes.length),
                ClassParameter.from(float[].class, floats), ClassParameter.from(int.class, floats.length),
                ClassParameter.from(int.class, 0), ClassParameter.from(double.class, width),
                ClassParameter.from(int.class, height));
    }

    /** the length of a PCM WAV: its data size over its byte rate (44-byte header), 3 s without one */
    private static double soundSeconds(String wavPath) {
        if (wavPath == null || wavPath.isEmpty()) {
            return 3;
        }
        try (RandomAccessFile wav = new RandomAccessFile(wavPath, "r")) {
            byte[] header = new byte[44];
            wav.readFully(header);
            int byteRate = ShadowFFmpegCMD.le(header, 28, 4);
            int dataSize = ShadowFFmpegCMD.le(header, 40, 4);
            return byteRate > 0 && dataSize > 0 ? dataSize / (double) byteRate : 3;
        } catch (IOException e) {
            return 3;
        }
    }
}
