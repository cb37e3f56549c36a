package com.solreno.filter;

import android.util.SparseArray;

import com.solreno.FrameOutput;
import com.solreno.Framebuffer;
import com.solreno.geometry.ImageSize;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * A frame source: holds its output framebuffer and the targets (with their texture indices) that
 * it hands each frame to.
 */
public class Filter {
    /**
     * Called before the source renders a frame.
     */
    public interface RenderCallback {
        void onRender(Filter renderInput, double time);
    }

    protected static final float[] STANDARD_TEXTURE_COORDINATES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    protected Vector<FrameOutput> targets = new Vector<FrameOutput>();
    protected Vector<Integer> targetIndices = new Vector<Integer>();
    protected Framebuffer outputFramebuffer;
    protected float[] textureCoords = STANDARD_TEXTURE_COORDINATES;
    protected boolean useMipmaps = false;
    public RenderCallback renderCallback;
    /**
     * The extras of the frame being processed; handed on to the targets with each frame.
     */
    protected SparseArray<Object> frameInfo = new SparseArray<>();

    public static ByteBuffer fillBuffer(ByteBuffer buffer, float[] data) {
        if (buffer == null || buffer.capacity() < data.length * 4) {
            buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder());
        }
        buffer.clear();
        buffer.asFloatBuffer().put(data);
        buffer.position(0);
        return buffer;
    }

    public void addTarget(FrameOutput target) {
        addTarget(target, 0);
    }

    public void addTarget(FrameOutput target, int textureIndex) {
        if (target == null || targets.contains(target)) {
            return;
        }
        attachTarget(target, textureIndex);
    }

    public void attachTarget(FrameOutput target, int textureIndex) {
        targets.add(target);
        targetIndices.add(textureIndex);
    }

    public void removeTarget(FrameOutput target) {
        int index = targets.indexOf(target);
        if (index < 0) {
            return;
        }
        targets.remove(index);
        targetIndices.remove(index);
    }

    public void removeAllTargets() {
        targets.clear();
        targetIndices.clear();
    }

    public void detachTargets() {
        removeAllTargets();
    }

    public Vector<FrameOutput> getTargets() {
        return targets;
    }

    /**
     * Makes the output the only target.
     */
    public void setOutput(FrameOutput output) {
        removeAllTargets();
        addTarget(output);
    }

    public Framebuffer getOutputFramebuffer() {
        return outputFramebuffer;
    }

    public SparseArray<Object> getExtras() {
        return frameInfo;
    }

    public SparseArray<Object> getFrameInfo() {
        return frameInfo;
    }

    /**
     * Shares this filter's frame extras with a target that is itself a filter.
     */
    protected void passFrameInfo(FrameOutput target) {
        if (target instanceof Filter) {
            ((Filter) target).setFrameInfo(frameInfo);
        }
    }

    public void setFrameInfo(SparseArray<Object> frameInfo) {
        this.frameInfo = frameInfo;
    }

    /**
     * Gives every target the output framebuffer and its size, drops this source's own lock on it
     * unless keepOutput, then tells the targets the frame is ready.
     */
    protected void handOutputToTargets(ImageSize size, double frameTime, boolean keepOutput) {
        Framebuffer output = outputFramebuffer;
        for (int i = 0; i < targets.size(); i++) {
            FrameOutput target = targets.get(i);
            int textureIndex = targetIndices.get(i);
            passFrameInfo(target);
            target.setInputFramebuffer(output, textureIndex);
            target.setInputSize(size, textureIndex);
        }
        if (!keepOutput) {
            output.unlock();
            outputFramebuffer = null;
        }
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).setFrameTime(frameTime, targetIndices.get(i));
        }
    }

    /**
     * Detaches every target, so the filter can be wired anew.
     */
    public void reset() {
        removeAllTargets();
    }

    public void destroy() {
        removeAllTargets();
    }
}
