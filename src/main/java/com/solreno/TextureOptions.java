/*
 * Default GL texture settings: linear min and mag filtering, clamp-to-edge wrapping on both axes,
 * and RGBA unsigned-byte texels.
 */
package com.solreno;

import android.opengl.GLES20;

public class TextureOptions {
    public int minFilter = GLES20.GL_LINEAR;
    public int magFilter = GLES20.GL_LINEAR;
    public int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    public int wrapT = GLES20.GL_CLAMP_TO_EDGE;
    public int internalFormat = GLES20.GL_RGBA;
    public int format = GLES20.GL_RGBA;
    public int type = GLES20.GL_UNSIGNED_BYTE;
}
