/*
 * Builds a two-keyframe track from one template, with the same placement at a start and an end
 * time, and computes each keyframe's vertices for the given texture size.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import com.solreno.geometry.ImageSize;

import java.util.Vector;

public class KeyframeFactory {
    public static Keyframe[] createKeyframes(Keyframe template, double startTime, double endTime, ImageSize textureSize) {
        Vector<Keyframe> keyframes = new Vector<Keyframe>();
        Keyframe keyframe = template.copy();
        keyframe.time = startTime;
        keyframes.add(keyframe);
        keyframe = template.copy();
        keyframe.time = endTime;
        keyframes.add(keyframe);
        return transformAll(keyframes, textureSize);
    }

    private static Keyframe[] transformAll(Vector<Keyframe> keyframes, ImageSize textureSize) {
        for (Keyframe keyframe: keyframes) {
            keyframe.computeVertices(textureSize);
        }
        // Insertion order is kept, so the start keyframe is at index 0 and the end keyframe at
        // index 1.
        return keyframes.toArray(new Keyframe[keyframes.size()]);
    }
}
