package com.solreno;

import android.opengl.GLES20;

import com.solreno.geometry.ImageSize;

/**
 * A texture of a given size, with a framebuffer object drawing into it unless it is texture only.
 * Framebuffers from the cache are reference counted: lock() for each holder, unlock() when done;
 * at zero they go back to the cache.
 */
public class Framebuffer {
    private final ImageSize size;
    private final TextureOptions textureOptions;
    private final boolean onlyTexture;
    private int framebufferId;
    private int texture;
    private int referenceCount = 0;
    private boolean referenceCountingDisabled = false;
    private boolean ready = false;

    public Framebuffer(ImageSize size, TextureOptions textureOptions, boolean onlyTexture) {
        // The size is kept in an ImageSize of its own.
        this.size = new ImageSize(size);
        // Null becomes default options, as the cache's key does, so the framebuffer returns to the
        // list it came from.
        this.textureOptions = textureOptions != null ? textureOptions : new TextureOptions();
        this.onlyTexture = onlyTexture;
        // Runs synchronously on the shared queue with the shared context current, so the ids are
        // set when the constructor returns, whatever thread calls it.
        DispatchQueue.runOnSharedQueueSync(() -> {
            GPUImageContext.makeSharedDefaultCurrent();
            if (onlyTexture) {
                // No storage is allocated for a texture-only framebuffer until something uploads
                // into it.
                generateTexture();
            } else {
                generateFramebuffer();
            }
        });
    }

    /**
     * Wraps a texture that someone else owns, e.g. a camera texture: never recycled.
     */
    public Framebuffer(ImageSize size, int texture) {
        this.size = new ImageSize(size);
        this.textureOptions = new TextureOptions();
        this.onlyTexture = true;
        // framebufferId stays 0, so activating this binds the default framebuffer.
        this.texture = texture;
        // With counting off, lock and unlock never recycle it, and destroy keeps the texture.
        this.referenceCountingDisabled = true;
        this.ready = true;
    }

    private void generateTexture() {
        int[] textures = new int[1];
        // Leaves texture unit 1 active with this texture bound there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, textureOptions.minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, textureOptions.magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, textureOptions.wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, textureOptions.wrapT);
    }

    private void generateFramebuffer() {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        framebufferId = framebuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        generateTexture();
        // Storage must exist before attaching, or the framebuffer is incomplete. The framebuffer
        // stays bound after construction.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, textureOptions.internalFormat, size.width, size.height, 0,
                textureOptions.format, textureOptions.type, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public ImageSize getSize() {
        return size;
    }

    public TextureOptions getTextureOptions() {
        return textureOptions;
    }

    public boolean isOnlyTexture() {
        return onlyTexture;
    }

    public int getTexture() {
        return texture;
    }

    public int getTextureId() {
        return texture;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    /**
     * Binds this framebuffer as the draw target with a viewport of its size.
     */
    public void activateFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // The viewport must match the texture, or drawing covers only part of it or spills past
        // it.
        GLES20.glViewport(0, 0, size.width, size.height);
        // The flag is set on activation, before anything is actually drawn.
        ready = true;
    }

    public void activate() {
        activateFramebuffer();
    }

    /**
     * Binds this framebuffer, e.g. to read its pixels.
     */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public void deactivate() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * True once something has been drawn into it (or it wraps an outside texture).
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * A framebuffer outside reference counting can be rewritten by its owner at any time, so a
     * holder that wants to keep its content must copy it.
     */
    public boolean needsCopy() {
        return referenceCountingDisabled;
    }

    public void disableReferenceCounting() {
        referenceCountingDisabled = true;
    }

    public void enableReferenceCounting() {
        referenceCountingDisabled = false;
    }

    public void lock() {
        if (referenceCountingDisabled) {
            return;
        }
        referenceCount++;
    }

    public void unlock() {
        if (referenceCountingDisabled) {
            return;
        }
        // The count never goes below 0. An unlock at 0 recycles again, and returnToCache ignores
        // an entry already listed.
        if (referenceCount > 0) {
            referenceCount--;
        }
        if (referenceCount < 1) {
            recycle();
        }
    }

    public void clearAllLocks() {
        // Does not recycle. The framebuffer stays wherever it is.
        referenceCount = 0;
    }

    /**
     * Hands the framebuffer back to the shared cache for reuse.
     */
    public void recycle() {
        // Anyone still holding it afterwards may find it fetched and overwritten by another user.
        referenceCount = 0;
        ready = false;
        GPUImageContext.getSharedFramebufferCache().returnToCache(this);
    }

    /**
     * Deletes the GL objects; the framebuffer is unusable afterwards.
     */
    public void destroy() {
        DispatchQueue.runOnSharedQueueSync(() -> {
            GPUImageContext.makeSharedDefaultCurrent();
            if (framebufferId != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
                // Zeroing the ids makes a second destroy do nothing.
                framebufferId = 0;
            }
            // The texture is kept whenever counting is off, including after
            // disableReferenceCounting.
            if (texture != 0 && !referenceCountingDisabled) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
                texture = 0;
            }
        });
    }
}
