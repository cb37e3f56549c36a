/*
 * Carries the per-shot input for tracking: crop region and frame size in pixels, the frame list,
 * rushes info and one segment per shot, with read-only getters for the package-private fields.
 * hasFrames tests only the frames field; segments can still be null.
 */
package caldaren.vilo.im.gpuimagemodule.tracker;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.HyperShot.HyperFrameInfo;
import com.vallaria.jni.avffmpeg.HyperShot.HyperRushesInfo;

import java.util.Vector;

public class ShotData {
    public CropRegion cropRegion;
    public ImageSize frameSize;
    HyperFrameInfo[] frames;
    HyperRushesInfo rushesInfo;
    Vector<Segment> segments;

    public boolean hasFrames() {
        return frames != null;
    }

    public Vector<Segment> getSegments() {
        return segments;
    }

    public HyperFrameInfo[] getFrames() {
        return frames;
    }

    public HyperRushesInfo getRushesInfo() {
        return rushesInfo;
    }
}
