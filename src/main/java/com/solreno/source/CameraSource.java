package com.solreno.source;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.solreno.FrameOutput;
import com.solreno.Framebuffer;
import com.solreno.GLProgram;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.filter.Filter;
import com.solreno.geometry.ImageSize;

import java.nio.FloatBuffer;

/**
 * The camera's external (OES) texture as a frame source: each processFrame copies it into a
 * framebuffer of the input size and hands that to the targets.
 */
public class CameraSource extends Filter {
    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private static CameraSource instance;

    private int oesTexture;
    private ImageSize inputSize = new ImageSize(720, 1280);
    private GLProgram program;
    private int positionAttribute;
    private int textureCoordinateAttribute;
    private int inputTextureUniform;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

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
        getInstance().oesTexture = textures[0];
        return textures[0];
    }

    public void setInputSize(ImageSize size) {
        if (size != null) {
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
        if (targets.isEmpty()) {
            return;
        }
        if (program == null) {
            program = GPUImageContext.getInstance().getProgram(TextureFilter.VERTEX_SHADER, OES_FRAGMENT_SHADER);
            if (!program.linked) {
                program.link();
            }
            positionAttribute = program.getAttributeLocation("position");
            textureCoordinateAttribute = program.getAttributeLocation("inputTextureCoordinate");
            inputTextureUniform = program.getUniformLocation("inputImageTexture");
        }
        GPUImageContext.useProgram(program);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);
        Framebuffer framebuffer = GPUImageContext.getSharedFramebufferCache().fetch(inputSize, false);
        framebuffer.activateFramebuffer();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glUniform1i(inputTextureUniform, 3);
        vertexBuffer = com.solreno.util.Filter.fillBuffer(vertexBuffer, TextureFilter.imageVertices);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureBuffer = com.solreno.util.Filter.fillBuffer(textureBuffer, textureCoords);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        outputFramebuffer = framebuffer;
        for (int i = 0; i < targets.size(); i++) {
            FrameOutput target = targets.get(i);
            passFrameInfo(target);
            target.setInputFramebuffer(framebuffer, targetIndices.get(i));
            target.setInputSize(inputSize, targetIndices.get(i));
        }
        framebuffer.unlock();
        outputFramebuffer = null;
        double frameTime = timeMillis / 1000.0;
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).setFrameTime(frameTime, targetIndices.get(i));
        }
    }
}
