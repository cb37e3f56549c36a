/*
 * Keeps the GL state that filters share: one dispatch queue, an EglCore bound to a 16x16 pbuffer
 * surface, a cache of programs keyed by shader source, and a framebuffer cache. The static helpers
 * forward to a lazily created singleton named "mainContext". GL calls are expected to run on the
 * queue's thread. Most of them first create the EglCore lazily through getEglCore and make its
 * surface current.
 */
package com.solreno;

import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.solreno.egl.EglCore;
import com.solreno.geometry.ImageSize;

import java.util.HashMap;

public class GPUImageContext {
    private static GPUImageContext sharedInstance = null;

    /**
     * Synchronized, so concurrent first callers all get the same instance.
     */
    public static synchronized GPUImageContext getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GPUImageContext("mainContext");
        }
        return sharedInstance;
    }

    public static DispatchQueue getSharedQueue() {
        return getInstance().getQueue();
    }

    public static void useProgram(GLProgram program) {
        getInstance().setActiveProgram(program);
    }

    public static FramebufferCache getSharedFramebufferCache() {
        return getInstance().getFramebufferCache();
    }

    public static void makeSharedDefaultCurrent() {
        getInstance().makeDefaultCurrent();
    }

    public static void makeCurrent(EGLSurface surface) {
        getInstance().makeSurfaceCurrent(surface);
    }

    public static enum GPUImageRotationMode {
        kGPUImageNoRotation,
        kGPUImageRotateLeft, kGPUImageRotateRight,
        kGPUImageFlipVertical, kGPUImageFlipHorizonal,
        kGPUImageRotateRightFlipVertical,
        kGPUImageRotateRightFlipHorizontal,
        kGPUImageRotate180
    }

    protected FramebufferCache framebufferCache;

    /**
     * -1 means the value has not been queried yet. These are static, so they are shared by all
     * instances.
     */
    private static int maxTextureSize = -1;
    private static int maxViewportSize = -1;


    private DispatchQueue queue;
    private EglCore eglCore;
    private EglCore sharedEglCore = null;
    private HashMap<String, GLProgram> programCache;
    private EGLSurface surface;
    public GLProgram activeProgram = null;
    private static int maxTextureUnits = -1;

    public GPUImageContext(String name) {
        this.queue = new DispatchQueue("com.JJgpuimage.openGLESContextQueue_" + name);
        programCache = new HashMap<String, GLProgram>();
    }

    public void releaseQueue() {
        this.queue.quit();
    }

    private int getCurrentProgramId() {
        int[] program = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
        return program[0];
    }

    /**
     * When the EGL core is valid, the default pbuffer surface is made current first. If the
     * program is already the active one, it is used again right away.
     */
    public void setActiveProgram(GLProgram program) {
        EglCore eglCore = getEglCore();
        if (!eglCore.isInvalid()) {
            eglCore.makeCurrent(surface);
            if (activeProgram == program) {
                program.use();
            }
        }
        // This also compares against GL's current program, so a program changed by a direct
        // glUseProgram call is switched back.
        if (activeProgram != program || program.programId != getCurrentProgramId()) {
            activeProgram = program;
            program.use();
        }
    }

    /**
     * The first call makes the shared default surface current, creating EGL if needed, then
     * queries GL. It therefore has to run on a thread where GL calls are allowed.
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize < 0) {
            makeSharedDefaultCurrent();
            int[] temp = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, temp, 0);
            maxTextureSize = temp[0];
        }
        return maxTextureSize;
    }

    public static ImageSize fitToMaxTextureSize(ImageSize backupSize) {
        int maxTextureSize = getMaxTextureSize();
        // For example, with a maximum of 4096, an 8000x6000 image becomes 4096 by 4096*6000/8000 =
        // 3072. A square 5000x5000 takes the else branch and becomes 4096x4096. A maximum of 0 or
        // less returns the size unchanged.
        if ((maxTextureSize > 0) && (backupSize.width >= maxTextureSize || backupSize.height >= maxTextureSize)) {
            ImageSize retSize = new ImageSize();
            if (backupSize.width > backupSize.height) {
                retSize.width = maxTextureSize;
                retSize.height = (maxTextureSize * backupSize.height) / backupSize.width;
            } else {
                retSize.height = maxTextureSize;
                retSize.width = (maxTextureSize * backupSize.width) / backupSize.height;
            }
            return retSize;
        }
        return backupSize;
    }

    public GLProgram getProgram(String vertexShaderString, String fragmentShaderString) {
        // The key joins both sources. Identical source pairs share one GLProgram, which is not
        // linked here.
        String compositeShader = "V: " + vertexShaderString + " - F: " + fragmentShaderString;
        GLProgram program = programCache.get(compositeShader);
        if (program == null) {
            program = new GLProgram(vertexShaderString, fragmentShaderString);
            programCache.put(compositeShader, program);
        }
        return program;
    }

    private EglCore createEglCore() {
        // Shares the EGL context of sharedEglCore when one is set. setSharedEglCore therefore has to be
        // called before the first getEglCore.
        EglCore eglCore = new EglCore(sharedEglCore == null ? null : sharedEglCore.getEglContext(), 0);
        // This small pbuffer is the default surface that makeDefaultCurrent and setActiveProgram
        // bind.
        surface = eglCore.createPbufferSurface(16, 16);
        return eglCore;
    }

    public EglCore getEglCore() {
        if (eglCore == null) {
            eglCore = createEglCore();
            eglCore.makeCurrent(surface);

            // Depth testing is turned off once, when the context is first created.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        return eglCore;
    }

    public DispatchQueue getQueue() {
        return queue;
    }

    public FramebufferCache getFramebufferCache() {
        if (framebufferCache == null) {
            framebufferCache = new FramebufferCache();
        }
        return framebufferCache;
    }

    public void makeSurfaceCurrent(final EGLSurface surface) {
        EglCore eglCore = getEglCore();
        // Skips the EGL call when the surface is already current.
        if (!eglCore.isCurrent(surface)) {
            eglCore.makeCurrent(surface);
        }
    }

    public void makeDefaultCurrent() {
        EglCore eglCore = getEglCore();
        if (!eglCore.isInvalid()) {
            eglCore.makeCurrent(surface);
        }
    }

    public void swapBuffers(final EGLSurface surface) {
        // This uses the eglCore field directly, so getEglCore must already have run.
        if (!eglCore.swap(surface)) {
            GPUImageLogger.logError("swapBufferForDisplay error," + "thread: " + Thread.currentThread().getName());
            GPUImageLogger.logWarning("swapBufferForDisplay error");
        }
    }

    public void setSharedEglCore(EglCore sharedEglCore) {
        this.sharedEglCore = sharedEglCore;
    }
}
