/*
 * Records raw PCM audio into a WAV file at the given path. start() opens the file and writes a
 * header, write() appends data after it, and stop() seeks back to rewrite the header with the
 * measured length before closing. Every file operation runs on the one GPUImageContext queue made
 * in the constructor, while the recording flag and the timing are set on the caller's thread.
 */
package caldaren.vilo.im.gpuimagemodule.audio;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.vallaria.common.util.FileHelper;
import com.vallaria.common.util.WavFileHelper;
import re.vilo.framework.logging.Logger;

import java.io.RandomAccessFile;

/**
 * audio pcm raw data writer.
 */
public class AudioPcmWriter {

  /** 用于打loglcat的tag. */
  private static final String TAG = "a";
  private boolean recording = false;
  private String outputPath = "";
  private RandomAccessFile file;
  private long durationMs;
  private GPUImageContext gpuContext;
  byte[] wavHeader;

  /**
   * AudioPcmWriter.
   */
  public AudioPcmWriter(String outputPath) {
    this.outputPath = outputPath;
    this.gpuContext = new GPUImageContext("audioPCMWriter");
  }

  /** 无需释放资源. */
  public void release() {
  }

  /** 开始录制. */
  public void start() {
    if (recording) {
      return;
    }

    recording = true;
    // Stores the start time here; stop() subtracts it from the current time, which turns this
    // field into the elapsed milliseconds.
    durationMs = System.currentTimeMillis();
    DispatchQueue.runAsync(gpuContext, () -> {
      try {
        if (file != null) {
          file.close();
        }
        file = FileHelper.getInstance().openRandomAccessFile(outputPath, false);
        // The header goes in first so the PCM bytes follow it; stop() later overwrites these bytes
        // at offset 0 with a header built from the real duration, which it passes in the argument
        // that holds 300.0 here.
        byte[] buffer = WavFileHelper.getInstance().createWavHeader(300.0, 0);
        file.write(buffer);
      } catch (Exception e) {
        Logger.catchException(TAG, e);
      }
    });
  }

  /** 结束录制. */
  public void stop() {
    if (!recording) {
      return;
    }

    recording = false;
    durationMs = System.currentTimeMillis() - durationMs;
    DispatchQueue.runSync(gpuContext, () -> {
          try {
              file.seek(0);
              // Floating-point division keeps the fraction, e.g. 3500 ms becomes 3.5 seconds.
              wavHeader = WavFileHelper.getInstance().createWavHeader(durationMs/1000.0, 0);
              file.write(wavHeader);
              file.close();
          } catch (Exception e) {
              Logger.catchException(TAG, e);
          }

        }
    );
  }

  /**
   * handle raw data.
   * @param buffer data.
   * @param size data length.
   */
  public void write(byte[] buffer, int size) {
    if (!recording || buffer == null) {
      return;
    }

    DispatchQueue.runAsync(gpuContext, () -> {
      try {
        // Writes min(size, buffer.length) bytes, with a negative size clamped to 0: a 4096-byte
        // buffer with size 5000 writes 4096 bytes, and with size -1 it writes nothing.
        file.write(buffer, 0, size < buffer.length?Math.max(size, 0):buffer.length);
      } catch (Exception e) {
        Logger.catchException(TAG, e);
      }
    });
  }

}
