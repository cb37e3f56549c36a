/*
 * A texture filter that draws stickers over its input image. setPendingStickers hands over a new
 * sticker list. newFrameReady swaps that list in under the lock and updates every sticker for the
 * frame time before the base class handles the frame. onDraw either passes the input framebuffer
 * through or redraws it into a fetched output, then blends each visible sticker on top with its
 * own opacity, texture and vertices.
 */
package caldaren.vilo.im.gpuimagemodule.sticker;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import com.solreno.util.Filter;

import java.util.Vector;

public class StickerRenderFilter extends TextureFilter {
    /**
     * Multiplies all four channels by opacity, which matches the ONE, ONE_MINUS_SRC_ALPHA blend
     * used for stickers.
     */
    private static String fragmentShader =
            " varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform lowp float opacity;\n" +
                    " \n" +
                    " void main()\n" +
                    " {\n" +
                    "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "     \n" +
                    "     gl_FragColor = vec4(textureColor.rgb * opacity, textureColor.a * opacity);\n" +
                    " }";

    /**
     * Null means the input is passed through as the output unless it needs a copy.
     */
    private ImageSize outputFramebufferSize = null;
    private Vector<StickerItem> stickers = new Vector<StickerItem>();
    private Vector<StickerItem> pendingStickers = new Vector<StickerItem>();
    /**
     * Written under the lock by setPendingStickers; newFrameReady checks it before taking the
     * lock.
     */
    private boolean hasPending = false;
    private final Integer lock = 1;


    public StickerRenderFilter() {
        super(fragmentShader);
    }

    @Override
    public void newFrameReady(double time, int frameDelta) {
        // Swapping at frame start keeps the list fixed through this frame's update and draw; a
        // null or empty pending list clears all stickers.
        if (hasPending) {
            synchronized (lock) {
                stickers.removeAllElements();
                stickers.addAll(pendingStickers);
                hasPending = false;
            }
        }
        if (stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                stickers.get(i).update(time);
            }
        }
        // Stickers are updated before the base class handles the frame, so their alpha and
        // keyframe reflect this frame's time.
        super.newFrameReady(time, frameDelta);
    }

    @Override
    public void onDraw(float[] vertices, float[] textureCoordinates) {
        // With no stickers, the input framebuffer becomes the output untouched and no GL drawing
        // is done.
        if (stickers.size() == 0) {
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
            return;
        }
        GPUImageContext.useProgram(filterProgram);
        // Pass the input framebuffer through when no separate output is required
        if (outputFramebufferSize == null && !firstInputFramebuffer.needsCopy()) {
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
        } else {
            // A separate output is fetched when an output framebuffer size is set or the input must be
            // copied; the input is redrawn into it first so stickers sit on top.
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(outputFramebufferSize, outputTextureOptions, false);
            outputFramebuffer.activate();
            // When the next frame is wanted for capture, the output is locked here and the capture
            // semaphore is released once the input has been drawn.
            if (usingNextFrameForImageCapture) {
                outputFramebuffer.lock();
            }
            setOpacity(1.0f);
            GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);

            vertexBuffer = Filter.fillBuffer(vertexBuffer, vertices);

            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

            textureCoordinateBuffer = Filter.fillBuffer(textureCoordinateBuffer, textureCoordinates);

            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // The input is unlocked and dropped because its pixels are now in the output.
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            if (usingNextFrameForImageCapture) {
                imageCaptureSemaphore.release();
            }
        }

        outputFramebuffer.activate();
        // Blending starts only after the base image is in place; each sticker then composites over
        // it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = 0; i < stickers.size(); i++) {
            StickerItem sticker = stickers.get(i);
            if (sticker.isVisible()) {
                setOpacity(sticker.getAlpha());

                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sticker.getTextureId());
                GLES20.glUniform1i(filterInputTextureUniform, 2);
                // Non-null here, because isVisible implies inRange.
                GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, sticker.getVertexBuffer());
                textureCoordinateBuffer = Filter.fillBuffer(textureCoordinateBuffer, textureCoordinates);
                GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        }
        // Turns blending off again so later GL passes start with it disabled.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Copies the given list, so later changes to the caller's vector do not reach the renderer;
     * the copy takes effect at the next newFrameReady.
     */
    public void setPendingStickers(Vector<StickerItem> stickers) {
        synchronized (lock) {
            pendingStickers.removeAllElements();
            if (stickers != null) {
                pendingStickers.addAll(stickers);
            }
            hasPending = true;
        }
    }

    public void setOutputFramebufferSize(ImageSize size) {
        this.outputFramebufferSize = size;
    }

    private void setOpacity(float opacity) {
        setFloat(opacity, "opacity");
    }
}
