package caldaren.vilo.im.gpuimagemodule.filter.overlay;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Message;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageTask;
import caldaren.vilo.im.util.GlGeometry;

import com.solreno.GPUImageContext;
import com.solreno.aa;
import com.solreno.b.c;
import com.solreno.f;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STRect;

import java.nio.ByteBuffer;

import re.vilo.framework.event.EventBus;

/**
 * Draws the input frame, then blends a marker over the first detected face, or a fixed no-face
 * image when none is found, and posts a face or no-face event for every frame.
 */
public class FaceOverlayFilter extends f {

    private static final String tag = "a";

    private aa frameImage;
    private aa noFaceImage;
    private float roll;
    private float faceWidth;
    private float anchorX, anchorY;
    private float pointX, pointY;

    public FaceOverlayFilter() {
        Bitmap bitmap = BitmapLoader.loadBitmap("assets_resources/images/icon_frame.png");
        frameImage = new aa(bitmap);
        Bitmap bitmap1 = BitmapLoader.loadBitmap("assets_resources/images/icon_noface.png");
        noFaceImage = new aa(bitmap1);
    }

    /**
     * Only frameImage is released and nulled here; noFaceImage is left as it is.
     */
    @Override
    public void a() {
        super.a();
        if (frameImage != null) {
            frameImage.a();
            frameImage = null;
        }
    }

    @Override
    public void a(double frameTime, int texIdx) {
        super.a(frameTime, texIdx);
    }

    @Override
    public void a(float[] vertices, float[] rotation) {
        // When k_2 is set the input texture is released and dropped without drawing anything.
        if (k_2) {
            // just recycling the input, no more processing
            w.d();
            w = null;
            return;
        }

        GPUImageContext.a(s);

        X = GPUImageContext.c()
                .b(h(), ag, false);
        X.b();

        if (ac) {
            X.c();
        }

        GLES20.glClearColor(n_2, o, p, q);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, w.h());
        GLES20.glUniform1i(v, 2);

        af = com.solreno.e.b.a(af, vertices);
        GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 0, af);

        ae = com.solreno.e.b.a(ae, rotation);
        GLES20.glVertexAttribPointer(u, 2, GLES20.GL_FLOAT, false, 0, ae);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Face data is read from al, so a detection filter earlier in the chain must have stored
        // it for this frame.
        FaceExtraInfo faceInfo = FrameInfoUtil.getFaceInfo(al);
        updateFaceInfo(faceInfo);
        // The overlay images use vertically flipped texture coordinates, unlike the input frame
        // drawn just above.
        ae = com.solreno.e.b.a(ae, a(GPUImageContext.GPUImageRotationMode.kGPUImageFlipVertical));
        if (faceInfo != null && faceInfo.faceCount > 0) {
            // Face vertices are scaled by dataSize, the size of the cropped detection frame, not
            // the output size U.
            drawTexture(buildFaceVertices(faceInfo.dataSize), ae, frameImage.n().h());
            //有脸
            Message msg = Message.obtain(null, 109, 0, 0, null);
            MessageTask task = new MessageTask(msg);
            EventBus.post(task);
        } else {
            c imageSize = new c(U.a, U.b);
            drawTexture(buildNoFaceVertices(imageSize), ae, noFaceImage.n().h());
            Message msg = Message.obtain(null, 108, 0, 0, null);
            MessageTask task = new MessageTask(msg);
            EventBus.post(task);
        }

        // recycling the input textures
        w.d();
        w = null;

        if (ac) {
            r_2.release();
        }
    }

    /**
     * Premultiplied-alpha blending (ONE, ONE_MINUS_SRC_ALPHA) over the frame already drawn; blend
     * is switched back off so later draws stay opaque.
     */
    private void drawTexture(ByteBuffer vertexBuffer, ByteBuffer texBuffer, int imageTexId) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glVertexAttribPointer(t, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(u, 2, GLES20.GL_FLOAT, false, 0, texBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexId);
        GLES20.glUniform1i(v, 1);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Only the first face is used. If the face entry is null, the values from the previous frame
     * are kept.
     */
    private void updateFaceInfo(FaceExtraInfo faceInfo) {
        if (faceInfo != null && faceInfo.faceCount > 0) {
            STRect rect = faceInfo.faces[0].getRect();
            STMobile106 face = faceInfo.getFaces()[0];
            if (face != null) {
                STPoint[] points = face.getPoints_array();
                roll = -face.getRoll();
                faceWidth = rect.right - rect.left;
                // Points 104 and 46 are read by fixed index, so the points array must hold at
                // least 105 entries.
                pointX = points[104].getX();
                pointY = points[104].getY();
                anchorX = points[46].getX();
                anchorY = points[46].getY();
            }
        }
    }

    /**
     * Builds a square with side equal to the face-rect width, centred on landmark 46 and rotated
     * by roll. For example, anchor (200,300) and width 100 give x 150..250 and y 250..350.
     */
    private ByteBuffer buildFaceVertices(c imageSize) {
        float size = faceWidth;
        float[] vertices = new float[]{
                anchorX - (size / 2), anchorY + (size / 2),
                anchorX + (size / 2), anchorY + (size / 2),
                anchorX - (size / 2), anchorY - (size / 2),
                anchorX + (size / 2), anchorY - (size / 2)
        };

        float[] realVertices = normalizeCoords(vertices, imageSize.a, imageSize.b);
        return GlGeometry.buildVertexBuffer(realVertices, roll, 1, 1);
    }

    private ByteBuffer buildNoFaceVertices(c imageSize) {
        int x = imageSize.a;
        int y = imageSize.b;
        int imageX = 122;
        int imageY = 148;
        // A 244-wide box centred on the image. It runs from centre-148 to centre+96, because 52 is
        // cut from the top edge. Integer division halves odd sizes downwards.
        float[] vertices = new float[]{
                x / 2 - imageX, y / 2 + imageY - 52,
                x / 2 + imageX, y / 2 + imageY - 52,
                x / 2 - imageX, y / 2 - imageY,
                x / 2 + imageX, y / 2 - imageY
        };
        float[] realVertices = normalizeCoords(vertices, imageSize.a, imageSize.b);
        return GlGeometry.buildVertexBuffer(realVertices, 0, 1, 1);
    }


    /**
     * Maps four pixel-space corner points into GL coordinates relative to the given frame size;
     * the input must hold exactly 8 values.
     */
    private static float[] normalizeCoords(float[] vertices, int videoWidth, int videoHeight) {
        float[] bimapVertices = new float[8];

        for (int i = 0; i < 8; i += 2) {
            com.solreno.b.b region = GlGeometry.toGlRect(new com.solreno.b.b(vertices[i], vertices[i + 1], videoWidth, videoHeight), videoWidth, videoHeight);
            bimapVertices[i] = region.a;
            bimapVertices[i + 1] = region.b * 1.0f;
        }

        return bimapVertices;
    }
}
