package com.solreno;

import com.solreno.geometry.ImageSize;

/**
 * Receives frames from a filter.Filter: the framebuffer and its size first, then the frame time,
 * which makes the receiver process the frame.
 */
public interface FrameOutput {
    void setEnabled(boolean enabled);

    void setInputSize(ImageSize size, int textureIndex);

    void setTextureCoordinates(float[] textureCoordinates);

    void setInputFramebuffer(Framebuffer framebuffer, int textureIndex);

    void setFrameTime(double frameTime, int textureIndex);

    void destroy();
}
