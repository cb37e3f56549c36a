/*
 * Converts pixel rectangles to OpenGL normalized coordinates, and builds a native-order vertex
 * buffer from a quad after scaling it and rotating it about its center.
 */
package caldaren.vilo.im.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.solreno.geometry.CropRegion;

public class GlGeometry {
    public static CropRegion toGlRect(CropRegion src, int viewWidth, int viewHeight) {
        CropRegion rect = new CropRegion();
        // Maps 0..viewWidth to -1..1: with viewWidth 1080, x 270 becomes 270/1080*2-1 = -0.5 and
        // width 540 becomes 1.0; y and height map the same way against viewHeight.
        rect.x = src.x * 1.0f / viewWidth * 2.0f - 1.0f;
        rect.y = src.y * 1.0f / viewHeight * 2.0f - 1.0f;
        rect.width = src.width * 1.0f / viewWidth * 2.0f;
        rect.height = src.height * 1.0f / viewHeight * 2.0f;
        return rect;
    }

    /**
     * Scales and then rotates the vertices in place, so the caller's array changes; it expects
     * four x,y pairs in the first eight floats.
     */
    public static ByteBuffer buildVertexBuffer(float vertices[], float orientation, float scale, float left) {
        scaleVertices(vertices, scale);
        rotateVertices(vertices, orientation);
        // 4 bytes per float; the floats are written through a view, so the returned buffer's
        // position stays 0.
        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder());
        vertexBuffer.asFloatBuffer().put(vertices);
        return vertexBuffer;
    }

    private static void rotateVertices(float vertices[], float orientation) {
        double radian = orientation / 180.0 * Math.PI;
        float cosValue = (float) Math.cos(radian);
        float sinValue = (float) Math.sin(radian);
        // The center comes from the x of vertices 0 and 1 and the y of vertices 0 and 3;
        // orientation is in degrees, so 90 maps an offset (x, y) to about (-y, x).
        float centerX = (vertices[0] + vertices[2]) / 2;
        float centerY = (vertices[1] + vertices[7]) / 2;
        for (int i = 0; i < 4; i++) {
            float x = vertices[2 * i] - centerX;
            float y = vertices[2 * i + 1] - centerY;
            vertices[2 * i] = cosValue * x - sinValue * y + centerX;
            vertices[2 * i + 1] = sinValue * x + cosValue * y + centerY;
        }
    }

    private static void scaleVertices(float vertices[], float scale) {
        for (int i = 0; i < 8; i++) {
            vertices[i] *= scale;
        }
    }
}
