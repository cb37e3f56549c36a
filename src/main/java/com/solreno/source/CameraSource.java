package com.solreno.source;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureDrawer;
import com.solreno.TextureFilter;
import com.solreno.filter.Filter;
import com.solreno.geometry.ImageSize;

/**
 * The camera's external (OES) texture as a frame source: each processFrame copies it into a
 * framebuffer of the input size and hands that to the targets.
 */
public class CameraSource extends Filter {
    /**
     * Camera frames live in an external texture, which needs the OES extension and
     * samplerExternalOES instead of sampler2D.
     */
    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private static CameraSource instance;

    private int oesTexture;
    /**
     * Same 720x1280 as ImageSize.DEFAULT until setInputSize changes it.
     */
    private ImageSize inputSize = new ImageSize(720, 1280);
    private final TextureDrawer drawer = new TextureDrawer(OES_FRAGMENT_SHADER);

    /**
     * Synchronized so two threads that call it first still get one shared source.
     */
    public static synchronized CameraSource getInstance() {
        if (instance == null) {
            instance = new CameraSource();
        }
        return instance;
    }

    /**
     * Creates the external texture the camera preview is drawn into; call on the shared queue.
     */
    public static int createOesTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Stored on the singleton so processFrame samples this texture.
        getInstance().oesTexture = textures[0];
        return textures[0];
    }

    public void setInputSize(ImageSize size) {
        if (size != null) {
            // Copied, so later changes to the caller's size do not alter the framebuffer size;
            // null is ignored.
            inputSize = new ImageSize(size);
        }
    }

    public void setTextureCoordinates(float[] textureCoordinates) {
        if (textureCoordinates != null) {
            textureCoords = textureCoordinates;
        }
    }

    /**
     * Copies the current camera image and hands it to the targets with the given time (ms).
     */
    public void processFrame(long timeMillis) {
        // With no targets nothing would take the frame, so no framebuffer is fetched or drawn.
        if (targets.isEmpty()) {
            return;
        }
        Framebuffer framebuffer = GPUImageContext.getSharedFramebufferCache().fetch(inputSize, false);
        // The copy renders into the fetched framebuffer, which is sized to inputSize.
        framebuffer.activateFramebuffer();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawer.draw(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, 3, TextureFilter.imageVertices, textureCoords);

        // Set before the hand-off, since handOutputToTargets passes on outputFramebuffer.
        outputFramebuffer = framebuffer;
        // Milliseconds to seconds: 33 ms becomes 0.033.
        handOutputToTargets(inputSize, timeMillis / 1000.0, false);
    }
}
