/*
 * Immutable record of one frame's bytes together with its width, height, rotation, stride and
 * timestamp; FrameInfoUtil stores it in a frame chain under key 6, and the data reference is kept
 * as given.
 */
package caldaren.vilo.im.gpuimagemodule.frame;

import com.vallaria.jni.avffmpeg.JniByteArray;

/**
 * Encoded frame data with its parameters.
 */
public class EncodedFrame {

  /**
   * data.
   */
  public final JniByteArray data;

  /**
   * width.
   */
  public final int width;

  /**
   * height.
   */
  public final int height;

  /**
   * rotation.
   */
  public final int rotation;

  /**
   * stride.
   */
  public final int stride;

  /**
   * timestamp.
   */
  public final int timestamp;

  /**
   * EncodedFrame.
   */
  public EncodedFrame(JniByteArray data, int width, int height, int rotation, int stride,
      int timestamp) {
    this.data = data;
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.stride = stride;
    this.timestamp = timestamp;
  }
}
