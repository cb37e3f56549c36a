package com.solreno;

import com.solreno.filter.Filter;

/**
 * A node of the GPU filter graph: it receives frames as a FrameOutput and hands its own output on
 * to its targets as a Filter.
 */
public class Target extends Filter implements FrameOutput {
    protected boolean enabled = true;
    protected float[] inputTextureCoordinates;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setTextureCoordinates(float[] textureCoordinates) {
        this.inputTextureCoordinates = textureCoordinates;
    }

    /**
     * Does nothing here. A node that takes input overrides this.
     */
    @Override
    public void setInputFramebuffer(Framebuffer framebuffer, int textureIndex) {
    }

    @Override
    public void setFrameTime(double frameTime, int textureIndex) {
        // Overriding newFrameReady handles both entry points.
        newFrameReady(frameTime, textureIndex);
    }

    /**
     * The input at textureIndex has a new frame: process it and hand the result on.
     */
    public void newFrameReady(double frameTime, int textureIndex) {
    }

    /**
     * Frees what the node holds; called by destroy().
     */
    public void onDestroy() {
    }

    @Override
    public void destroy() {
        // The node's own resources go before Filter's destroy.
        onDestroy();
        super.destroy();
    }

    /**
     * Same as destroy.
     */
    public void release() {
        destroy();
    }
}
