package com.solreno;

import android.opengl.GLES20;

import com.solreno.util.Filter;

import java.nio.FloatBuffer;

/**
 * Draws one texture as a quad through TextureFilter's vertex shader and the given fragment shader
 * into whatever framebuffer or surface is current; for the sources and outputs that draw outside
 * a filter. Use on the shared queue.
 */
public class TextureDrawer {
    private final String fragmentShader;
    private GLProgram program;
    private int positionAttribute;
    private int textureCoordinateAttribute;
    private int inputTextureUniform;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    public TextureDrawer(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /**
     * Binds the texture (of the given target) to the unit and draws it; the program is linked on
     * first use.
     */
    public void draw(int textureTarget, int texture, int unit, float[] vertices, float[] textureCoordinates) {
        if (program == null) {
            program = GPUImageContext.getInstance().getProgram(TextureFilter.VERTEX_SHADER, fragmentShader);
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
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(textureTarget, texture);
        GLES20.glUniform1i(inputTextureUniform, unit);
        vertexBuffer = Filter.fillBuffer(vertexBuffer, vertices);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureBuffer = Filter.fillBuffer(textureBuffer, textureCoordinates);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
