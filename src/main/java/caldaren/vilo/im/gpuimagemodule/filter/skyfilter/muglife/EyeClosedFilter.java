/*
 * Extends a three-input shader filter with a fourth texture. Frames at index 0 to 2 go to the
 * parent, while the frame at index 3 is kept locked in fourthFrame until the next draw. onDraw
 * binds that texture and its coordinates before the parent draws, then unlocks and drops it, so
 * the fourth input has to be supplied again for every frame.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.multiinput.ThreeInputFilter;
import com.solreno.util.Filter;

import java.nio.FloatBuffer;

/**
 * Combines the eye crop (input 0), the blended eyes (1) and the blurred line (2) through the eye
 * mask (input 3); eyeClosed picks the closed-eye look.
 */
public class EyeClosedFilter extends ThreeInputFilter {
    /**
     * Passes four texture coordinate sets through unchanged; the fourth set feeds the extra input
     * that onDraw binds.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "attribute vec4 inputTextureCoordinate4;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "varying vec2 textureCoordinate4;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "    textureCoordinate4 = inputTextureCoordinate4.xy;\n" +
            "}";

    /**
     * Held locked from setInputFramebuffer until onDraw releases it; null when no fourth input is
     * waiting.
     */
    private Framebuffer fourthFrame;
    private int texture4Location;
    private int coordinate4Location;
    private FloatBuffer coordinate4Buffer;

    public EyeClosedFilter() {
        super(VERTEX_SHADER, MuglifeShaders.getEyeClosedShader());
        // The locations are looked up on the shared GL queue with the shared context made current,
        // since GL calls need a current context.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            GPUImageContext.makeSharedDefaultCurrent();
            coordinate4Location = filterProgram.getAttributeLocation("inputTextureCoordinate4");
            texture4Location = filterProgram.getUniformLocation("inputImageTexture4");
            GLES20.glEnableVertexAttribArray(coordinate4Location);
        });
    }

    public void setEyeClosed(int eyeClosed) {
        setInt(eyeClosed, "eyeClosed");
    }

    @Override
    public void setInputFramebuffer(Framebuffer framebuffer, int textureIndex) {
        // Indices 0, 1 and 2 belong to the parent; any index of 3 or more lands in the fourth
        // slot.
        if (textureIndex < 3) {
            super.setInputFramebuffer(framebuffer, textureIndex);
            return;
        }
        // A frame that was set but never drawn is unlocked before it is replaced, so each frame is
        // locked once and unlocked once; passing null just releases the held one.
        if (fourthFrame != null) {
            fourthFrame.unlock();
        }
        fourthFrame = framebuffer;
        if (fourthFrame != null) {
            fourthFrame.lock();
        }
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        // The fourth input uses texture unit 5 and reuses the same texture coordinates as the
        // other inputs.
        if (fourthFrame != null && !preventRendering) {
            GPUImageContext.useProgram(filterProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fourthFrame.getTexture());
            GLES20.glUniform1i(texture4Location, 5);
            coordinate4Buffer = Filter.fillBuffer(coordinate4Buffer, textureBuffer);
            GLES20.glVertexAttribPointer(coordinate4Location, 2, GLES20.GL_FLOAT, false, 0, coordinate4Buffer);
        }
        // The fourth frame is released even when rendering is prevented, so a skipped frame does
        // not stay locked.
        super.onDraw(cubeBuffer, textureBuffer);
        if (fourthFrame != null) {
            fourthFrame.unlock();
            fourthFrame = null;
        }
    }
}
