/*
 * Builds 44-byte PCM WAV headers and checks whether a file looks like a WAV. Every multi-byte
 * field is written little-endian, and the format is declared as PCM at 16 bits per sample, with
 * the public overloads defaulting to 44100 Hz stereo. One builder sizes the data from a duration
 * or an explicit data length, the other from the total file length including the header.
 */
package com.vallaria.common.util;

import android.os.Environment;

import java.io.FileInputStream;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;

public class WavFileHelper extends BaseHelper {

    private static WavFileHelper instance = new WavFileHelper();
    private static String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static WavFileHelper getInstance() {
        return instance;
    }

    private WavFileHelper() {

    }

    public byte[] createWavHeader(double time, int bitLength) {
        return buildWavHeader(time, bitLength, 44100, 2);
    }

    /**
     * Takes sample rate before channels, the reverse of the long-based overload below.
     */
    public byte[] createWavHeader(double time, int bitLength, int sampleRate, int channels) {
        return buildWavHeader(time, bitLength, sampleRate, channels);
    }

    public byte[] createWavHeader(long totallength) {
        return buildWavHeaderBytes(totallength, 44100, 2);
    }
    /**
     * totallength is the whole file size, header included, and channels comes before sampleRate.
     */
    public byte[] createWavHeader(long totallength, int channels, int sampleRate) {
        return buildWavHeaderBytes(totallength, sampleRate, channels);
    }

    private byte[] buildWavHeader(double time, int bitLength, long sampleRate, int channels) {
        // A non-positive length is derived from the duration at 2 bytes per sample: 44100 Hz, 2
        // channels and 1.5 s give 264600 bytes.
        if (bitLength <= 0) {
            bitLength = (int) (sampleRate * channels * 2 * time);
        }
        // The RIFF chunk size is the file length minus the 8-byte RIFF id and size fields, which
        // is the data length plus 36.
        int check = bitLength + 44 - 8;
        // Bytes per second at 16-bit samples: 44100 Hz stereo gives 176400.
        int byteRate = (int) (sampleRate * 2 * channels);
        // Channels is stored in one byte with a zero high byte, so values above 255 do not fit,
        // and block align is channels*2.
        byte[] header = new byte[]{
                0x52, 0x49, 0x46, 0x46, // chunkId
                (byte)(check & 0xff), (byte)(check >> 8 & 0xff), (byte)(check >> 16 & 0xff), (byte)(check >> 24 & 0xff), // ChunkSize
                0x57, 0x41, 0x56, 0x45, // Format WAVE
                0x66, 0x6d, 0x74, 0x20, // "fmt " chunk
                0x10, 0x00, 0x00, 0x00, // 16 bytes long
                0x01, 0x00, // PCM format
                (byte)channels, 0x00,//  channels
                (byte)(sampleRate & 0xff), (byte)(sampleRate >> 8& 0xff), (byte)(sampleRate >> 16 & 0xff), (byte)(sampleRate >> 24 & 0xff),
                (byte)(byteRate & 0xff), (byte)(byteRate >> 8& 0xff), (byte)(byteRate >> 16 & 0xff), (byte)(byteRate >> 24 & 0xff),
                (byte)(channels * 16 / 8), 0, // block align
                (byte)0x10, 0x00, // bits/sample
                0x64, 0x61, 0x74, 0x61, // Subchunk2ID "data"
                (byte)(bitLength & 0xff), (byte)(bitLength >> 8 & 0xff), (byte)(bitLength >> 16 & 0xff), (byte)(bitLength >> 24 & 0xff),
        };
        return header;
    }

    private byte[] buildWavHeaderBytes(long totallength, long sampleRate, int channels) {
        // The data length excludes the 44-byte header: a total of 1000044 gives 1000000 data bytes
        // and a RIFF size of 1000036.
        int bitLength = (int) (totallength - 44);
        int byteRate = (int) (sampleRate * 2 * channels);
        // 标准基本的wav格式头部，应该是44个字节。
        return new byte[]{
                0x52, 0x49, 0x46, 0x46, // chunkId
                (byte)((totallength - 8) & 0xff), (byte)((totallength - 8) >> 8 & 0xff), (byte)((totallength - 8) >> 16 & 0xff), (byte)((totallength - 8) >> 24 & 0xff), // ChunkSize
                0x57, 0x41, 0x56, 0x45, // Format WAVE
                0x66, 0x6d, 0x74, 0x20, // "fmt " chunk
                0x10, 0x00, 0x00, 0x00, // 16 bytes long
                0x01, 0x00, // PCM format
                (byte)channels, 0x00,//  channels
                (byte)(sampleRate & 0xff), (byte)(sampleRate >> 8& 0xff), (byte)(sampleRate >> 16 & 0xff), (byte)(sampleRate >> 24 & 0xff),
                (byte)(byteRate & 0xff), (byte)(byteRate >> 8& 0xff), (byte)(byteRate >> 16 & 0xff), (byte)(byteRate >> 24 & 0xff),
                (byte)(channels * 16 / 8), 0, // block align
                (byte)0x10, 0, // bits/sample
                0x64, 0x61, 0x74, 0x61, // Subchunk2ID "data"
                (byte)(bitLength & 0xff), (byte)(bitLength >> 8 & 0xff), (byte)(bitLength >> 16 & 0xff), (byte)(bitLength >> 24 & 0xff),
        };
    }

    /**
     * Passes only if the first byte equals the first chunk-id byte the header builders write and
     * the file is longer than 32000 bytes. Any exception, such as a missing file, gives false.
     */
    public static boolean isValidWavFile(String wavFile) {
        boolean wavHeadisRight = false;
        boolean wavFileLengthEnough = false;
        long size;
        try {
            FileInputStream fis = new FileInputStream(wavFile);
            //wav head长度为44字节。 先读取这个长度再判读
            byte headlegth = 44;
            byte [] wavhead = new byte[headlegth];
            // Only the first byte is inspected. For an empty file nothing is read, the array stays
            // zero and the check fails.
            fis.read(wavhead, 0, headlegth);
            for(int i = 0; i < wavhead.length; i ++){
                if(i == 0){
                    Logger.logDebug("tracer i->" + wavhead[i]);
                }
                if(i == 0 && wavhead[i] == 0x52){
                    wavHeadisRight = true;
                }
            }
            fis.close();
            size = FileUtils.getFileLength(wavFile);
        } catch ( Exception e ) {
            Logger.catchException("WavFileHelper",e);
            return false;
        }
        // Files of 32000 bytes or fewer are rejected even when the first byte matches.
        if (size > 32000.0) {
            wavFileLengthEnough = true;
        }
        Logger.logDebug("tracer wavHeadisRight->"+wavHeadisRight+" wavFileLengthEnough->" + wavFileLengthEnough);
        if (wavHeadisRight && wavFileLengthEnough) {
            return true;
        }
        return false;
    }
}
