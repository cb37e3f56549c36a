/*
 * Animates the sky region of a frame by warping it back and forth and cross-fading two warped
 * copies. On a new non-empty input size, setInputSize runs SkyDetector on data from the frame info
 * and uploads the mask to SkyMaskFilter. It then builds a LiquifyWarp triangle mesh and
 * precomputes a whole cycle of warped positions. Each newFrameReady hands two strip filters the
 * positions for the current frame and for the frame half a cycle away, and SkyMixFilter blends
 * them with a weight that ramps down and back up.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.movingsky;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.LiquifyWarp;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyDetector;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.solreno.geometry.ImageSize;
import com.solreno.FilterGroup;
import com.solreno.Target;

import re.vilo.framework.logging.Logger;

import java.util.Vector;

public class MovingSkyGroup extends FilterGroup {
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Passed to setWarpDirection; not the keyframe spacing of 10 used inside interpolateKeyframes.
     */
    private final int segmentCount = 5;
    SkyStripFilter frontStrip;
    SkyStripFilter backStrip;
    SkyMaskFilter maskFilter;
    SkyMixFilter blendFilter;
    SkyDetector skyDetector;
    /**
     * Position in the cycle, 0 to cycleLength - 1; it advances once per newFrameReady regardless
     * of frame time.
     */
    int frameIndex = 0;
    /**
     * With wrapStrength 2.0 this becomes (int)(2.0 * 25) * 2 = 100 frames per cycle.
     */
    int cycleLength = 0;
    /**
     * Holds cycleLength + 1 frames of warped coordinates, each strips * 6 floats (3 vertices per
     * triangle, x and y).
     */
    float[] interpolatedKeyframes;

    LiquifyWarp skyMotion;
    int mode = 0;

    float[] vertices;

    public MovingSkyGroup() {
        GlErrorLog.debug("GPUImageMovingSkyGroup");
        frontStrip = new SkyStripFilter();
        addFilter(frontStrip);

        backStrip = new SkyStripFilter();
        addFilter(backStrip);

        maskFilter = new SkyMaskFilter();
        addFilter(maskFilter);

        blendFilter = new SkyMixFilter();
        addFilter(blendFilter);

        initialFilters = new Vector<>(1);
        initialFilters.add(maskFilter);

        Logger.catchVerbose(logTag, "JJGPUImageMovingSkyGroup1 ");
        // The front strip feeds blend input 1 and the back strip input 2, which SkyMixFilter
        // weights by 1 - mixVal and mixVal respectively.
        maskFilter.addTarget(frontStrip);
        maskFilter.addTarget(backStrip);
        maskFilter.addTarget(blendFilter, 0);
        frontStrip.addTarget(blendFilter, 1);
        backStrip.addTarget(blendFilter, 2);

        terminalFilter = blendFilter;

        skyDetector = new SkyDetector();

        skyMotion = new LiquifyWarp();
        skyMotion.wrapStrength = 2.0;
        cycleLength = (int) (skyMotion.wrapStrength * 25) * 2;
    }

    @Override
    public void setInputSize(ImageSize size, int n) {
        // Rebuilds only when the size is non-empty and differs from the warp's current size; a
        // repeated size only reaches super.
        if (size != null && !skyMotion.size.equals(size) && !size.isEmpty()) {
            Logger.catchVerbose(logTag, "JJGPUImageMovingSkyGroup2, size: " + size.toString());
            GlErrorLog.info("moving sky set input size 0");
            FaceExtraInfo faceEx = FrameInfoUtil.getFaceInfo(frameInfo);

            // Without face info the detector is skipped, and the mask filter keeps any earlier
            // mask or passes input through.
            if (faceEx != null) {
                skyDetector.setTargetSize(faceEx.dataSize);
                skyDetector.setBackground(faceEx.image);
                skyDetector.setInputImage(FrameInfoUtil.getExtraData(frameInfo));
                skyDetector.detectMovingSky();
                maskFilter.uploadFrame(skyDetector.movingSkyMask,
                        skyDetector.detectorSize);
                Logger.catchVerbose(logTag, "JJGPUImageMovingSkyGroup2, size: " + size.toString() + "  mSkyDetector.size： " + skyDetector.detectorSize.toString() + "  detectSize: " + faceEx.dataSize);
            }
            skyMotion.setSize(new ImageSize(size));
            // mode is read only here, through getLayerCount, so setMode changes the mesh only at
            // the next size change.
            skyMotion.setWarpDirection(getLayerCount(), segmentCount);
            int strips = skyMotion.getTriangleCount();
            vertices = new float[skyMotion.getTriangleCount() * 3 * 2];
            skyMotion.writeTriangleCoords(vertices);

            // The fixed coordinates become both strips' texture coordinates; the warped ones from
            // interpolateKeyframes later become positions.
            frontStrip.setTexCoords(vertices, strips);
            backStrip.setTexCoords(vertices, strips);

            // Warp amplitude is a quarter of the larger side, e.g. 480 for 1080 by 1920.
            double motionFactor =
                    Math.max(skyMotion.size.width, skyMotion.size.height) / 4;
            interpolatedKeyframes = new float[(cycleLength + 1) * strips * 3 * 2];
            interpolateKeyframes(strips, motionFactor, interpolatedKeyframes);
            GlErrorLog.info("moving sky set input size 1");
        }
        super.setInputSize(size, n);
    }

    /**
     * Modes 2 and 3 give 2 and 3 layers; 0, 1 and any other value give 1.
     */
    public int getLayerCount() {
        switch (mode) {
            case 0:
            case 1:
            default:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
    }

    @Override
    public void newFrameReady(double time, int n) {
        if (!skyMotion.size.isEmpty()) {
            // cross-fade between two strips that are half a cycle apart
            float mixVal;
            // mixVal is a triangle wave: with cycleLength 100, frame 0 gives 1, 25 gives 0.5, 50
            // gives 0, 75 gives 0.5 and 99 gives 0.98.
            if (frameIndex < cycleLength / 2) {
                mixVal = 1 - (frameIndex * 2.0f / cycleLength);
            } else {
                mixVal = (frameIndex * 2.0f / cycleLength) - 1;
            }
            blendFilter.setMixVal(mixVal);

            int strips = skyMotion.getTriangleCount();
            // The back strip is 50 frames away from the front. Each strip jumps from the end of
            // the warp to its start when its weight is zero: the front at frame 0 (mixVal 1), the
            // back at frame 50 (mixVal 0). This hides the jump.
            backStrip.setVertices(interpolatedKeyframes, (
                    frameIndex + cycleLength / 2) % cycleLength * strips * 3 * 2,
                    strips);
            frontStrip.setVertices(interpolatedKeyframes, frameIndex * strips * 3 * 2,
                    strips);

            frameIndex = (frameIndex + 1) % cycleLength;
        }
        super.newFrameReady(time, n);
    }

    /**
     * Fills frames 0 to cycleLength, with warped keyframes every 10 frames and 9 blended frames
     * between each pair. It relies on cycleLength being a multiple of 10, so that the last
     * keyframe lands at index cycleLength.
     */
    public void interpolateKeyframes(final int strips,
                                     final double motionFactor, final float out[]) {
        int keyframes = cycleLength / 10;
        int vertexCount = strips * 3 * 2;
        int segmentCount = 10;
        // every tenth frame is computed by the warp, the frames between are blended linearly
        for (int i = 0; i < keyframes + 1; ++i) {
            // The warp amount sweeps from -motionFactor to +motionFactor. With 10 keyframes, i = 0
            // gives -motionFactor, 5 gives 0 and 10 gives +motionFactor.
            skyMotion.applyLiquify((i * 2.0 / keyframes - 1.0) * motionFactor);
            skyMotion.writeTriangleTexCoords(out, i * segmentCount * vertexCount);
        }

        for (int i = 0; i < keyframes; ++i) {
            int start = i * segmentCount * vertexCount;
            int end = (i + 1) * segmentCount * vertexCount;
            for (int k = 1; k < segmentCount; ++k) {
                // For example, frame 13 is 0.7 of frame 10 plus 0.3 of frame 20.
                float c = k * 1.0f / segmentCount;
                for (int j = 0; j < vertexCount; ++j) {
                    out[start + k * vertexCount + j] = (1 - c) * out[start + j] + c * out[end + j];
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        skyMotion.release();
        skyDetector.destroy();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
