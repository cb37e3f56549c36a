package com.solreno;

import com.solreno.geometry.ImageSize;

/**
 * Receives frames from a filter.Filter: the framebuffer and its size first, then the frame time,
 * which makes the receiver process the frame.
 */
public interface FrameOutput {
    /**
     * Ignored unless the receiver uses it, as are the size and the texture coordinates.
     */
    default void setEnabled(boolean enabled) {
    }

    default void setInputSize(ImageSize size, int textureIndex) {
    }

    default void setTextureCoordinates(float[] textureCoordinates) {
    }

    void setInputFramebuffer(Framebuffer framebuffer, int textureIndex);

    void setFrameTime(double frameTime, int textureIndex);

    void destroy();

    /**
     * Locks framebuffer as a receiver's new input and unlocks held, the input it had, when that is
     * another one; returns framebuffer for the receiver to hold.
     */
    static Framebuffer hold(Framebuffer held, Framebuffer framebuffer) {
        // The identity checks keep each framebuffer locked once by its holder. Handing in the held
        // one again changes no lock, and a null on either side skips that step.
        if (held != null && held != framebuffer) {
            held.unlock();
        }
        if (framebuffer != null && framebuffer != held) {
            framebuffer.lock();
        }
        return framebuffer;
    }
}
