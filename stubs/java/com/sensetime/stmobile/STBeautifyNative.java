// Stand-in for SenseTime STMobile's STBeautifyNative (closed-source, ARM-only native beautifier,
// not served). It applies no beauty effect: the input texture is copied to the output texture
// unchanged and no faces are reported.
package com.sensetime.stmobile;

import android.opengl.GLES20;

import com.sensetime.stmobile.model.STHumanAction;

/**
 * Applies no beautification, unlike SenseTime's library: both process methods copy the input
 * texture into the output texture through a temporary framebuffer, leave outputBuffer and
 * humanActionOut untouched, and return 0.
 */
public class STBeautifyNative {

    public int createInstance() {
        return 0;
    }

    public int setParam(int type, float value) {
        return 0;
    }

    public int processTexture(int textureIn, int width, int height, STHumanAction humanAction,
            int textureOut, STHumanAction humanActionOut) {
        copyTexture(textureIn, width, height, textureOut);
        return 0;
    }

    public int processTextureAndOutputBuffer(int textureIn, int width, int height,
            STHumanAction humanAction, int textureOut, byte[] outputBuffer, int format,
            STHumanAction humanActionOut) {
        copyTexture(textureIn, width, height, textureOut);
        return 0;
    }

    public void destroyBeautify() {
    }

    private static void copyTexture(int textureIn, int width, int height, int textureOut) {
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        int[] framebuffer = new int[1];
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureIn, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
    }
}
