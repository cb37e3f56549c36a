/*
 * Holds one EGL display, one RGBA8888 config and one GLES2 context, all set up in the constructor,
 * and creates, binds, swaps and destroys surfaces against them. A failed setup step is logged and
 * leaves the display or context at its EGL "no" value, which isInvalid reports and makeCurrent
 * then skips. release unbinds and tears the context and display down; surfaces are not destroyed
 * there, each goes through releaseSurface.
 */
package com.solreno.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.solreno.GPUImageLogger;

/**
 * An EGL display, config and GLES2 context, optionally shared with another context, and the
 * surfaces made current on it.
 */
public class EglCore {
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;

    public EglCore(EGLContext sharedContext, int flags) {
        // A null share context means no sharing, so the new context gets objects of its own.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The version array receives the major number at index 0 and the minor at index 1; on
        // failure the display is reset so isInvalid returns true.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            GPUImageLogger.logError("unable to initialize EGL14");
            eglDisplay = EGL14.EGL_NO_DISPLAY;
            return;
        }
        // Eight bits per channel with alpha, GLES2 rendering, and EGL_RECORDABLE_ANDROID so
        // surfaces from this config can also feed a video encoder's input surface.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            GPUImageLogger.logError("unable to find a RGBA8888 EGL config");
            // Returning here leaves the context as EGL_NO_CONTEXT, so the core reports itself
            // invalid.
            return;
        }
        eglConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, sharedContext, contextAttribs, 0);
        if (eglContext == null) {
            eglContext = EGL14.EGL_NO_CONTEXT;
        }
    }

    /**
     * True when no display or context could be created.
     */
    public boolean isInvalid() {
        return eglDisplay == EGL14.EGL_NO_DISPLAY || eglContext == EGL14.EGL_NO_CONTEXT;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    public EGLSurface createPbufferSurface(int width, int height) {
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        return EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs, 0);
    }

    public EGLSurface createWindowSurface(Object surface) {
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs, 0);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(eglDisplay, surface);
    }

    public void makeCurrent(EGLSurface surface) {
        if (isInvalid()) {
            return;
        }
        // The same surface is bound for both drawing and reading.
        if (!EGL14.eglMakeCurrent(eglDisplay, surface, surface, eglContext)) {
            GPUImageLogger.logError("eglMakeCurrent failed");
        }
    }

    public boolean isCurrent(EGLSurface surface) {
        // True only when this core's context and the given surface are both bound on the calling
        // thread; a null surface gives false.
        return eglContext.equals(EGL14.eglGetCurrentContext())
                && surface != null && surface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    public boolean swap(EGLSurface surface) {
        return EGL14.eglSwapBuffers(eglDisplay, surface);
    }

    public void setPresentationTime(EGLSurface surface, long nsecs) {
        // Stamps the next frame swapped on this surface with a time in nanoseconds.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, surface, nsecs);
    }

    public void release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds first so the context is not current on this thread when it is destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // After release the core reports invalid, and a second release makes no EGL calls.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
    }
}
