// Stands in for the phone's EGL window surfaces (android.opengl.EGL14) under Robolectric: its
// ShadowEGL14, but a window surface made from a video encoder's input surface (ShadowAvcEncoder) gets
// a handle of its own, where Robolectric's gives every surface the same one, and each eglSwapBuffers
// on it hands that encoder a frame.
package com.vallaria.shadows;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Implements(EGL14.class)
public class ShadowEncoderEGL14 extends ShadowEGL14 {
    static final Map<EGLSurface, ShadowAvcEncoder> encoders = Collections.synchronizedMap(new HashMap<>());
    // Robolectric's surfaces have handle 43.
    private static final AtomicLong handles = new AtomicLong(43);

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
        if (!(window instanceof ShadowAvcEncoder.InputSurface)) {
            return ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
        }
        EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, handles.incrementAndGet()));
        encoders.put(surface, ((ShadowAvcEncoder.InputSurface) window).encoder);
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        ShadowAvcEncoder encoder = encoders.get(surface);
        if (encoder != null) {
            encoder.swap();
        }
        return true;
    }

    /**
     * Answers true for any surface, also one never made or already destroyed, where EGL answers
     * EGL_FALSE with EGL_BAD_SURFACE.
     */
    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        encoders.remove(surface);
        return true;
    }
}
