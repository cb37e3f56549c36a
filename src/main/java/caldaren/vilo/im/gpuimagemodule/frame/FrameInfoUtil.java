package caldaren.vilo.im.gpuimagemodule.frame;

import android.util.SparseArray;

import com.vallaria.jni.avffmpeg.JniByteArray;

/**
 * helper class.
 */
public class FrameInfoUtil {

  /**
   * check has face about chain.
   * @param chain SparseArray chain
   * @return whether has face
   */
  public static Boolean getFaceFlag(SparseArray chain) {
    // Reads key 4 unboxed-free, so the result is null when the flag was never set.
    return FrameInfoUtil.getValue(chain, 4);
  }

  /**
   * set face info to chain.
   * @param chain SparseArray chain
   * @param faceInfo face info
   */
  @SuppressWarnings("unchecked")
  public static void setFaceInfo(SparseArray chain, FaceExtraInfo faceInfo) {
    // Keys used in the chain: 0 face info, 1 frame data, 2 extra data, 4 face flag, 6 frame
    // params, 8 and 9 boolean flags.
    chain.put(0, faceInfo);
  }

  /**
   * get face info from chain.
   * @param chain chain
   * @return face info
   */
  public static FaceExtraInfo getFaceInfo(SparseArray chain) {
    return FrameInfoUtil.getValue(chain, 0);
  }

  /**
   * set frame data to chain.
   * @param chain chain
   * @param data frame data
   */
  @SuppressWarnings("unchecked")
  public static void setFrameData(SparseArray chain, JniByteArray data) {
    chain.put(1, data);
  }

  /**
   * get frame data.
   * @param chain chain
   * @return frame data
   */
  public static JniByteArray getFrameData(SparseArray chain) {
    return FrameInfoUtil.getValue(chain, 1);
  }

  /**
   * set extra data to chain.
   * @param chain chain
   * @param data extra data
   */
  @SuppressWarnings("unchecked")
  public static void setExtraData(SparseArray chain, JniByteArray data) {
    chain.put(2, data);
  }

  /**
   * get extra data.
   * @param chain chain
   * @return extra data
   */
  public static JniByteArray getExtraData(SparseArray chain) {
    return FrameInfoUtil.getValue(chain, 2);
  }

  /**
   * check is flag 8 or not.
   * @param chain chain
   * @return flag8
   */
  public static boolean isFlag8(SparseArray chain) {
    // A missing key counts as false.
    Boolean flag = FrameInfoUtil.getValue(chain, 8);
    return (flag == null) ? false : flag;
  }

  /**
   * check flag is 9 or not.
   * @param chain chain
   * @return flag9
   */
  public static boolean isFlag9(SparseArray chain) {
    Boolean flag = FrameInfoUtil.getValue(chain, 9);
    return (flag == null) ? false : flag;
  }

  /**
   * set frame params to chain about encodedFrame.
   * @param chain chain
   * @param data encodedFrame
   */
  @SuppressWarnings("unchecked")
  public static void setFrameParams(SparseArray chain, EncodedFrame data) {
    chain.put(6, data);
  }

  /**
   * get frame params.
   * @param chain chain
   * @return encodedFrame
   */
  public static EncodedFrame getFrameParams(SparseArray chain) {
    return FrameInfoUtil.getValue(chain, 6);
  }

  /**
   * get value from chain by key.
   * @param chain chain
   * @param key key
   * @param <T> generic
   * @return value
   */
  @SuppressWarnings("unchecked")
  public static <T> T getValue(SparseArray chain, int key) {
    // A null chain behaves like an empty one and yields null.
    if (chain == null) {
      return null;
    }
    Object val = chain.get(key);
    // The cast is unchecked, so a value of the wrong type fails with ClassCastException only where
    // the caller assigns it.
    return (val == null) ? null : (T) val;
  }

}
