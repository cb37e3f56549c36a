package com.solreno.outputs;

import com.solreno.FrameOutput;
import com.solreno.Framebuffer;

/**
 * Keeps the last frame it receives, locked, so it can be read back (e.g. to save a picture).
 */
public class Writer implements FrameOutput {
    /**
     * frameBuffer is the last finished frame, and pending is one received but not yet followed by
     * a frame time. Each holds a lock while set.
     */
    private Framebuffer frameBuffer;
    private Framebuffer pending;

    @Override
    public void setInputFramebuffer(Framebuffer framebuffer, int textureIndex) {
        pending = FrameOutput.hold(pending, framebuffer);
    }

    @Override
    public void setFrameTime(double frameTime, int textureIndex) {
        if (pending == null) {
            return;
        }
        // A frame handed in again was locked again in setInputFramebuffer, so its earlier lock
        // is released as well.
        if (frameBuffer != null) {
            frameBuffer.unlock();
        }
        frameBuffer = pending;
        pending = null;
    }

    public Framebuffer getFrameBuffer() {
        return frameBuffer;
    }

    /**
     * A second call finds both fields null and unlocks nothing.
     */
    public void release() {
        if (pending != null) {
            pending.unlock();
            pending = null;
        }
        if (frameBuffer != null) {
            frameBuffer.unlock();
            frameBuffer = null;
        }
    }

    @Override
    public void destroy() {
        release();
    }
}
