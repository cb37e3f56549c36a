/*
 * Turns an I420 buffer into an RGBA framebuffer. The Y, U and V planes, plus a full-size alpha
 * plane when a subclass asks for one, each go into their own luminance texture. One full-screen
 * pass with a YUV-to-RGB shader then draws them into a framebuffer from the shared cache. The
 * program and the four plane textures are created on the first upload and reused for later frames,
 * and destroy deletes them.
 */
package caldaren.vilo.im.gpuimagemodule.input;

import android.opengl.GLES20;

import com.solreno.Framebuffer;
import com.solreno.GLProgram;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * I420 frames (Y plane, then U and V at quarter size) as a source: the planes are uploaded as
 * luminance textures and converted to RGBA by a shader.
 */
public class YuvInput extends FrameInput {
    /**
     * U and V are centred on 0.5 and Y is used as is; for example, y 0.5, u 0.5, v 0.6 gives red
     * 0.5+1.402*0.1 = 0.640, green 0.5-0.714*0.1 = 0.429 and blue 0.5.
     */
    private static final String YUV_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D yTexture;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform sampler2D vTexture;\n" +
            "uniform sampler2D aTexture;\n" +
            "uniform int hasAlpha;\n" +
            "void main()\n" +
            "{\n" +
            "    highp float y = texture2D(yTexture, textureCoordinate).r;\n" +
            "    highp float u = texture2D(uTexture, textureCoordinate).r - 0.5;\n" +
            "    highp float v = texture2D(vTexture, textureCoordinate).r - 0.5;\n" +
            "    highp float a = hasAlpha == 1 ? texture2D(aTexture, textureCoordinate).r : 1.0;\n" +
            "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, a);\n" +
            "}";

    /**
     * Texture names for the Y, U, V and alpha planes, sampled on units 4 to 7.
     */
    private final int[] planeTextures = new int[4];
    private GLProgram program;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    /**
     * True when a full-size alpha plane follows the U and V planes.
     */
    protected boolean hasAlphaPlane() {
        // Subclasses return true to have a fourth plane uploaded and sampled; the buffer must then
        // hold another width*height bytes.
        return false;
    }

    @Override
    protected Framebuffer upload(ByteBuffer data, ImageSize size) {
        int width = size.width;
        int height = size.height;
        // For a 640x480 frame, Y is 307200 bytes and U and V are 320x240 = 76800 each, 460800 in
        // all, or 768000 with alpha; odd sizes round the chroma planes down.
        int ySize = width * height;
        int uvSize = (width / 2) * (height / 2);
        boolean alpha = hasAlphaPlane();
        // A buffer too short for the planes yields null, and processCurrentFrame then hands
        // nothing on.
        if (data.capacity() < ySize + 2 * uvSize + (alpha ? ySize : 0)) {
            return null;
        }
        // The program and textures are made once, on the first frame that passes the size check,
        // in the current GL context.
        if (program == null) {
            program = GPUImageContext.getInstance().getProgram(TextureFilter.VERTEX_SHADER, YUV_FRAGMENT_SHADER);
            if (!program.linked) {
                program.link();
            }
            // All four textures are generated even without alpha; the alpha one is ignored in the
            // shader while hasAlpha is 0.
            GLES20.glGenTextures(4, planeTextures, 0);
        }
        uploadPlane(0, data, 0, width, height);
        // U follows Y directly and V follows U, as I420 lays them out.
        uploadPlane(1, data, ySize, width / 2, height / 2);
        uploadPlane(2, data, ySize + uvSize, width / 2, height / 2);
        if (alpha) {
            uploadPlane(3, data, ySize + 2 * uvSize, width, height);
        }

        Framebuffer framebuffer = GPUImageContext.getSharedFramebufferCache().fetch(size, false);
        framebuffer.activateFramebuffer();
        GPUImageContext.useProgram(program);
        String[] samplers = {"yTexture", "uTexture", "vTexture", "aTexture"};
        for (int i = 0; i < 4; i++) {
            // Each plane is sampled on the same unit, 4 plus its index, that uploadPlane bound it
            // to.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
            GLES20.glUniform1i(program.getUniformLocation(samplers[i]), 4 + i);
        }
        GLES20.glUniform1i(program.getUniformLocation("hasAlpha"), alpha ? 1 : 0);
        int position = program.getAttributeLocation("position");
        int coordinate = program.getAttributeLocation("inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(coordinate);
        // The full-screen quad is drawn with this input's textureCoords as a four-vertex strip.
        vertexBuffer = Filter.fillBuffer(vertexBuffer, TextureFilter.imageVertices);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        textureBuffer = Filter.fillBuffer(textureBuffer, textureCoords);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        return framebuffer;
    }

    private void uploadPlane(int index, ByteBuffer data, int offset, int width, int height) {
        // slice() starts at the current position, so moving it to the plane's offset makes GL read
        // from that plane; the position is set back to 0 afterwards.
        data.position(offset);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[index]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Alignment is 1 because half-width chroma rows can have odd byte lengths; for example, a
        // 6-pixel-wide frame has 3-byte U rows.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data.slice());
        data.position(0);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Textures exist only once the program was made, so a destroy before any upload has
        // nothing to delete.
        if (program != null) {
            GLES20.glDeleteTextures(4, planeTextures, 0);
            program = null;
        }
    }
}
