/*
 * Draws the input texture into a fresh output framebuffer, then blends one picture over it. The
 * frame icon is placed as a square on the first detected face, and the no-face icon is centred
 * when no face is found. Face position, size and roll are taken from the FaceExtraInfo in
 * frameInfo and held in fields between frames. Every drawn frame posts an event whose message code
 * tells whether a face was present.
 */
package caldaren.vilo.im.gpuimagemodule.filter.overlay;

import com.solreno.geometry.CropRegion;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Message;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;
import caldaren.vilo.im.util.GlGeometry;

import com.solreno.GPUImageContext;
import com.solreno.PictureInput;
import com.solreno.geometry.ImageSize;
import com.solreno.TextureFilter;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STRect;

import java.nio.ByteBuffer;

import re.vilo.framework.event.EventBus;

public class FaceOverlayFilter extends TextureFilter {

    private static final String tag = "a";

    /**
     * Picture inputs whose output framebuffer textures are drawn as the two overlays.
     */
    private PictureInput frameImage;
    private PictureInput noFaceImage;
    /**
     * Hold the first face's values from the latest frame that had one; they are not updated when
     * no face is found.
     */
    private float roll;
    private float faceWidth;
    private float anchorX, anchorY;
    private float pointX, pointY;

    public FaceOverlayFilter() {
        // Both bitmaps load at construction, so the assets must be reachable when the filter is
        // built.
        Bitmap frameBitmap = BitmapLoader.loadBitmap("assets_resources/images/icon_frame.png");
        frameImage = new PictureInput(frameBitmap);
        Bitmap noFaceBitmap = BitmapLoader.loadBitmap("assets_resources/images/icon_noface.png");
        noFaceImage = new PictureInput(noFaceBitmap);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (frameImage != null) {
            frameImage.destroy();
            frameImage = null;
        }
    }

    @Override
    public void newFrameReady(double frameTime, int texIdx) {
        super.newFrameReady(frameTime, texIdx);
    }

    @Override
    public void onDraw(float[] vertices, float[] rotation) {
        // When preventRendering is set the input texture is released and dropped without drawing anything.
        if (preventRendering) {
            // just recycling the input, no more processing
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            return;
        }

        GPUImageContext.useProgram(filterProgram);

        // The output framebuffer comes from the shared cache at sizeOfFBO; the lock below keeps it
        // around for a pending image capture.
        outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
        outputFramebuffer.activateFramebuffer();

        if (usingNextFrameForImageCapture) {
            outputFramebuffer.lock();
        }

        GLES20.glClearColor(backgroundColorRed, backgroundColorGreen, backgroundColorBlue, backgroundColorAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The input pass uses texture unit 2, and drawTexture points the same sampler at unit 1
        // for the overlays.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstInputFramebuffer.getTexture());
        GLES20.glUniform1i(filterInputTextureUniform, 2);

        vertexBuffer = com.solreno.util.Filter.fillBuffer(vertexBuffer, vertices);
        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        textureCoordinateBuffer = com.solreno.util.Filter.fillBuffer(textureCoordinateBuffer, rotation);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Face data is read from frameInfo, so a detection filter earlier in the chain must have stored
        // it for this frame.
        FaceExtraInfo faceInfo = FrameInfoUtil.getFaceInfo(frameInfo);
        updateFaceInfo(faceInfo);
        // Overlay pictures are sampled with vertically flipped coordinates, unlike the input pass,
        // which uses the rotation passed in.
        textureCoordinateBuffer = com.solreno.util.Filter.fillBuffer(textureCoordinateBuffer, textureCoordinatesForRotation(GPUImageContext.GPUImageRotationMode.kGPUImageFlipVertical));
        if (faceInfo != null && faceInfo.faceCount > 0) {
            // Face vertices are scaled by dataSize, the size of the cropped detection frame, not
            // the output size inputTextureSize.
            drawTexture(buildFaceVertices(faceInfo.dataSize), textureCoordinateBuffer, frameImage.getOutputFramebuffer().getTexture());
            //有脸
            Message msg = Message.obtain(null, 109, 0, 0, null);
            MessageEvent event = new MessageEvent(msg);
            EventBus.post(event);
        } else {
            // The no-face icon is placed against the input texture size, not dataSize.
            ImageSize imageSize = new ImageSize(inputTextureSize.width, inputTextureSize.height);
            drawTexture(buildNoFaceVertices(imageSize), textureCoordinateBuffer, noFaceImage.getOutputFramebuffer().getTexture());
            Message msg = Message.obtain(null, 108, 0, 0, null);
            MessageEvent event = new MessageEvent(msg);
            EventBus.post(event);
        }

        // recycling the input textures
        firstInputFramebuffer.unlock();
        firstInputFramebuffer = null;

        // Releasing the semaphore lets a waiting image capture read the locked output framebuffer.
        if (usingNextFrameForImageCapture) {
            imageCaptureSemaphore.release();
        }
    }

    /**
     * ONE and ONE_MINUS_SRC_ALPHA blend a premultiplied-alpha picture over what is already drawn.
     */
    private void drawTexture(java.nio.Buffer vertexBuffer, java.nio.Buffer texBuffer, int imageTexId) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexId);
        GLES20.glUniform1i(filterInputTextureUniform, 1);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinding the texture and turning blending off afterwards keeps the GL state from
        // leaking into later draws.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Only the first face is used. Roll is negated before being passed to the vertex builder, and
     * faceWidth comes from the face rect.
     */
    private void updateFaceInfo(FaceExtraInfo faceInfo) {
        if (faceInfo != null && faceInfo.faceCount > 0) {
            STMobile106 face = faceInfo.getFaces()[0];
            if (face != null) {
                STRect rect = face.getRect();
                STPoint[] points = face.getPoints_array();
                roll = -face.getRoll();
                faceWidth = rect.right - rect.left;
                // Reading index 104 requires a landmark array of at least 105 points.
                pointX = points[104].getX();
                pointY = points[104].getY();
                anchorX = points[46].getX();
                anchorY = points[46].getY();
            }
        }
    }

    /**
     * Builds a square with side faceWidth centred on the anchor landmark, in dataSize pixels.
     * Anchor (360,640) with width 200 spans x 260 to 460 and y 540 to 740, then is normalised and
     * passed to GlGeometry with roll.
     */
    private ByteBuffer buildFaceVertices(ImageSize imageSize) {
        float size = faceWidth;
        float[] vertices = new float[]{
                anchorX - (size / 2), anchorY + (size / 2),
                anchorX + (size / 2), anchorY + (size / 2),
                anchorX - (size / 2), anchorY - (size / 2),
                anchorX + (size / 2), anchorY - (size / 2)
        };

        float[] realVertices = normalizeCoords(vertices, imageSize.width, imageSize.height);
        return GlGeometry.buildVertexBuffer(realVertices, roll, 1, 1);
    }

    /**
     * Integer halves give a 244x244 box centred horizontally and reaching from y/2-148 to y/2+96.
     * On 720x1280 that is x 238 to 482 and y 492 to 736.
     */
    private ByteBuffer buildNoFaceVertices(ImageSize imageSize) {
        int x = imageSize.width;
        int y = imageSize.height;
        int imageX = 122;
        int imageY = 148;
        float[] vertices = new float[]{
                x / 2 - imageX, y / 2 + imageY - 52,
                x / 2 + imageX, y / 2 + imageY - 52,
                x / 2 - imageX, y / 2 - imageY,
                x / 2 + imageX, y / 2 - imageY
        };
        float[] realVertices = normalizeCoords(vertices, imageSize.width, imageSize.height);
        return GlGeometry.buildVertexBuffer(realVertices, 0, 1, 1);
    }


    /**
     * Each (x, y) pair is wrapped in a CropRegion sized to the whole video and passed through
     * GlGeometry.toGlRect. Only the region's x and y are kept.
     */
    private static float[] normalizeCoords(float[] vertices, int videoWidth, int videoHeight) {
        float[] bimapVertices = new float[8];

        for (int i = 0; i < 8; i += 2) {
            com.solreno.geometry.CropRegion region = GlGeometry.toGlRect(new com.solreno.geometry.CropRegion(vertices[i], vertices[i + 1], videoWidth, videoHeight), videoWidth, videoHeight);
            bimapVertices[i] = region.x;
            bimapVertices[i + 1] = region.y * 1.0f;
        }

        return bimapVertices;
    }
}
