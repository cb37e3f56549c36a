// Stands in for the phone's android.opengl.EGLExt under Robolectric (which has none):
// eglPresentationTimeANDROID sets the time of the frames swapped on a video encoder's window surface
// (ShadowEncoderEGL14) from then on.
package com.vallaria.shadows;

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLExt.class)
public class ShadowEGLExt {
    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nsecs) {
        ShadowAvcEncoder encoder = ShadowEncoderEGL14.encoders.get(surface);
        if (encoder != null) {
            encoder.presentationNs = nsecs;
        }
        // True for any surface; EGL gives EGL_FALSE for an invalid one.
        return true;
    }
}
