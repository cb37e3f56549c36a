/*
 * Carries face detection results alongside a frame in a mutable record of public fields.
 * getFaces() falls back to lastFaces when the current face array is null or empty, and
 * fillLandmarks() flattens one face's points into a float array.
 */
package caldaren.vilo.im.gpuimagemodule.frame;

import com.solreno.geometry.ImageSize;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STImage;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;

import re.vilo.framework.logging.Logger;

/**
 * Face info delivered with a frame.
 */
public class FaceExtraInfo {

  /**
   * data size.
   */
  public ImageSize dataSize = ImageSize.EMPTY;

  /**
   * face count.
   */
  public int faceCount;

  /**
   * faces array.
   */
  public STMobile106[] faces = null;

  /**
   * human action.
   */
  public STHumanAction humanAction;

  /**
   * lastFaces.
   */
  public STMobile106[] lastFaces;

  /**
   * cached image.
   */
  public STImage image;

  public float[][] landmarkBuffer;

  /**
   * copy constructor, faces are not copied.
   */
  public FaceExtraInfo(FaceExtraInfo other) {
    // A null source leaves every field at its default; otherwise references are shared, and faces
    // and landmarkBuffer start out null.
    if (other == null) {
      return;
    }
    dataSize = other.dataSize;
    humanAction = other.humanAction;
    lastFaces = other.lastFaces;
    faceCount = other.faceCount;
    image = other.image;
  }

  public FaceExtraInfo() {
  }

  public STMobile106[] getFaces() {
    if (faces != null && faces.length > 0) {
      return faces;
    } else {
      return lastFaces;
    }
  }

  @Override
  public String toString() {
    return "FaceExtraInfo{" +
        ", faceCount=" + faceCount +
        ", DataSize=" + dataSize.toString() +
        '}';
  }

  public void fillLandmarks(float[] dst, int index) {
    // An index past the current faces only logs, and dst is left unchanged; lastFaces is not
    // consulted here.
    if (faces == null || faces.length <= index) {
      Logger.catchVerbose("FaceExtraInfo", "landmarks error, index: " + index);
      return;
    }
    STPoint[] landmarks = faces[index].getPoints_array();
    // Point i fills dst[2i] and dst[2i+1], so dst needs twice as many floats as there are points:
    // 3 points fill dst[0] to dst[5].
    for (int i = 0; i < landmarks.length; i++) {
      dst[i * 2 + 0] = landmarks[i].getX();
      dst[i * 2 + 1] = landmarks[i].getY();
    }
  }
}
