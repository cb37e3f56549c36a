/*
 * Builds a grid-based image warp in which a coarse grid of control points is pushed in chosen
 * directions and a finer triangle mesh follows them through a native liquify object. setSize lays
 * out both grids in pixels, triangulates the mesh and initialises the native object, so it must
 * run before the other methods. setWarpDirection then picks an angle per interior control point.
 * applyLiquify displaces those points and lets the native side recompute the mesh sampling
 * positions. The write methods copy the triangles out as normalised vertex and texture coordinates
 * for drawing.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter;

import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.PLLiquifyNative;

import java.nio.ByteBuffer;

public class LiquifyWarp {
    /**
     * Nominal pixel gap between control points. The block count is floor(size / spacing), so the
     * real step is stretched to divide the image evenly.
     */
    private final double controlSpacing = 120;

    public ImageSize size = new ImageSize();
    ByteBuffer nativeHandle;

    /**
     * Interleaved (x, y) pixel pairs: the interior control grid in row-major order with row stride
     * control_x_blocks - 1, then the four corners. controlPoints keeps the rest positions, and
     * controlTexCoords receives the displaced targets.
     */
    private float[] controlPoints;
    private float[] controlTexCoords;

    /**
     * Nominal pixel gap of the render mesh, which is finer than the control grid.
     */
    private final double meshSpacing = 80;
    /**
     * Mesh vertices as interleaved (x, y) pixels in row-major order with row stride mesh_x_blocks
     * + 1; meshTexCoords holds the warped sampling positions.
     */
    private float[] meshCoords;
    private float[] meshTexCoords;

    /**
     * Angle in degrees for each interior control point, using the same index as the control
     * arrays.
     */
    private float[] directions;

    /**
     * Vertex-index triples into the mesh arrays, produced by the native triangulation.
     */
    private int[] triangleIndices;

    public double wrapStrength;

    public LiquifyWarp() {
        nativeHandle = PLLiquifyNative.hhLiquifyCreate();
    }

    public void setSize(ImageSize size) {
        final String TAG = "liquify set size";

        GlErrorLog.info(TAG + " 0");
        this.size = new ImageSize(size);
        // Example: 1080x1920 gives 9 x-blocks and 16 y-blocks at exactly 120 px, so there are 8*15
        // = 120 interior points plus 4 corners, 248 floats. Each dimension needs at least two
        // blocks for an interior grid to exist.
        int control_y_blocks = (int) (this.size.height / controlSpacing);
        int control_x_blocks = (int) (this.size.width / controlSpacing);
        float Delta_y = this.size.height * 1.f / control_y_blocks;
        float Delta_x = this.size.width * 1.f / control_x_blocks;
        // Interior control grid followed by the four image corners.
        controlPoints = new float[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 4)];
        controlTexCoords = new float[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 4)];
        for (int i = 0; i < control_y_blocks - 1; i++) {
            for (int j = 0; j < control_x_blocks - 1; j++) {
                // Math.min keeps float rounding from putting a point at width or height, which lie
                // one pixel outside the image.
                controlPoints[2 * (i * (control_x_blocks - 1) + j) + 0] = Math.min(this.size.width - 1, (j + 1) * Delta_x);
                controlPoints[2 * (i * (control_x_blocks - 1) + j) + 1] = Math.min(this.size.height - 1, (i + 1) * Delta_y);
                controlTexCoords[2 * (i * (control_x_blocks - 1) + j) + 0] = Math.min(this.size.width - 1, (j + 1) * Delta_x);
                controlTexCoords[2 * (i * (control_x_blocks - 1) + j) + 1] = Math.min(this.size.height - 1, (i + 1) * Delta_y);
            }
        }

        // Corner order after the interior points is (0,0), (0,h-1), (w-1,0), (w-1,h-1). Only
        // interior points are moved later, so the corners stay fixed.
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 0) + 0] = 0;
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 0) + 1] = 0;
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 1) + 0] = 0;
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 1) + 1] = this.size.height - 1;
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 2) + 0] = this.size.width - 1;
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 2) + 1] = 0;
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 3) + 0] = this.size.width - 1;
        controlPoints[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 3) + 1] = this.size.height - 1;

        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 0) + 0] = 0;
        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 0) + 1] = 0;
        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 1) + 0] = 0;
        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 1) + 1] = this.size.height - 1;
        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 2) + 0] = this.size.width - 1;
        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 2) + 1] = 0;
        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 3) + 0] = this.size.width - 1;
        controlTexCoords[2 * ((control_y_blocks - 1) * (control_x_blocks - 1) + 3) + 1] = this.size.height - 1;

        // Example: 1080/80 = 13.5 floors to 13 blocks of about 83.08 px. With 1920/80 = 24 rows,
        // the mesh has 14*25 = 350 vertices.
        int mesh_y_blocks = (int) (this.size.height / meshSpacing);
        int mesh_x_blocks = (int) (this.size.width / meshSpacing);
        float mesh_Delta_y = this.size.height * 1.f / mesh_y_blocks;
        float mesh_Delta_x = this.size.width * 1.f / mesh_x_blocks;

        meshCoords = new float[2 * ((mesh_y_blocks + 1) * (mesh_x_blocks + 1))];
        meshTexCoords = new float[2 * ((mesh_y_blocks + 1) * (mesh_x_blocks + 1))];
        for (int i = 0; i < mesh_y_blocks + 1; i++) {
            for (int j = 0; j < mesh_x_blocks + 1; j++) {
                // The last column and row land on width or height exactly and are clamped to the
                // last pixel.
                meshCoords[2 * (i * (mesh_x_blocks + 1) + j) + 0] = Math.min(this.size.width - 1, j * mesh_Delta_x);
                meshCoords[2 * (i * (mesh_x_blocks + 1) + j) + 1] = Math.min(this.size.height - 1, i * mesh_Delta_y);
                meshTexCoords[2 * (i * (mesh_x_blocks + 1) + j) + 0] = Math.min(this.size.width - 1, j * mesh_Delta_x);
                meshTexCoords[2 * (i * (mesh_x_blocks + 1) + j) + 1] = Math.min(this.size.height - 1, i * mesh_Delta_y);
            }
        }

        // The triangulation is computed once from the rest mesh, so the triangle count holds until
        // the next setSize.
        triangleIndices = PLLiquifyNative.hhTriangulate(meshCoords);

        // The native object receives the rest control points and rest mesh that later apply calls
        // are measured against.
        PLLiquifyNative.hhLiquifyInit(nativeHandle, controlPoints, meshCoords);

        GlErrorLog.info(TAG + " 1");
    }

    public void release() {
        final String TAG = "liquify destroy";

        GlErrorLog.info(TAG + " 0");
        PLLiquifyNative.hhLiquifyDestroy(nativeHandle);
        GlErrorLog.info(TAG + " 1");
    }

    public int getTriangleCount() {
        // Each triangle uses three indices, so this is valid only after setSize.
        return triangleIndices.length / 3;
    }

    /**
     * Writes 6 floats per triangle (three u,v pairs) starting at offset, so values needs offset +
     * 6 * getTriangleCount() slots.
     */
    public void writeTriangleTexCoords(float[] values, int offset) {
        int i, j;
        for (i = 0; i < triangleIndices.length / 3; i++) {
            for (j = 0; j < 3; j++) {
                // Dividing by the image size maps pixel positions to roughly 0..1 texture space.
                values[6 * i + offset + 2 * j + 0] = meshTexCoords[2 * (triangleIndices[3 * i + j]) + 0] / size.width;
                values[6 * i + offset + 2 * j + 1] = meshTexCoords[2 * (triangleIndices[3 * i + j]) + 1] / size.height;
            }
        }
    }

    /**
     * Same layout as the texture coordinates but from the unwarped mesh and always starting at
     * index 0.
     */
    public void writeTriangleCoords(float[] values) {
        int i, j;
        for (i = 0; i < triangleIndices.length / 3; i++) {
            for (j = 0; j < 3; j++) {
                values[6 * i + 2 * j + 0] = meshCoords[2 * (triangleIndices[3 * i + j]) + 0] / size.width;
                values[6 * i + 2 * j + 1] = meshCoords[2 * (triangleIndices[3 * i + j]) + 1] / size.height;
            }
        }
    }

    /**
     * Needs setSize and setWarpDirection first, because it reads directions and the control
     * arrays.
     */
    public void applyLiquify(double warpStrength) {
        int mesh_y_blocks = (int) (size.height / meshSpacing);
        int mesh_x_blocks = (int) (size.width / meshSpacing);
        int control_y_blocks = (int) (size.height / controlSpacing);
        int control_x_blocks = (int) (size.width / controlSpacing);
        float x, y;
        int i, j;
        double angle;

        for (i = 0; i < control_y_blocks - 1; i++) {
            for (j = 0; j < control_x_blocks - 1; j++) {
                angle = directions[i * (control_x_blocks - 1) + j] / 180 * Math.PI;
                x = controlPoints[2 * (i * (control_x_blocks - 1) + j) + 0];
                y = controlPoints[2 * (i * (control_x_blocks - 1) + j) + 1];
                // Each target moves warpStrength pixels along its angle. The y term is subtracted
                // because image y grows downward, so 90 degrees points up. For example, 180
                // degrees with strength 10 moves (240,240) to (230,240).
                controlTexCoords[2 * (i * (control_x_blocks - 1) + j) + 0] = (float) (x + Math.cos(angle) * warpStrength);
                controlTexCoords[2 * (i * (control_x_blocks - 1) + j) + 1] = (float) (y - Math.sin(angle) * warpStrength);
            }
        }

        // Only the displaced controlTexCoords and the meshTexCoords buffer go to the native call.
        // The loop below then works on the values meshTexCoords holds afterwards.
        PLLiquifyNative.hhLiquifyApply(nativeHandle, controlTexCoords, meshTexCoords);

        // Pin the mesh border to the image edges.
        for (i = 0; i < mesh_y_blocks + 1; i++) {
            for (j = 0; j < mesh_x_blocks + 1; j++) {
                x = meshTexCoords[2 * (i * (mesh_x_blocks + 1) + j) + 0];
                y = meshTexCoords[2 * (i * (mesh_x_blocks + 1) + j) + 1];

                // A border vertex is snapped back only if it moved inward; one pushed outward past
                // the edge keeps its position.
                if (j == 0 && x > 0) x = 0;
                else if (j == mesh_x_blocks && x < size.width - 1) x = size.width - 1;
                if (i == 0 && y > 0) y = 0;
                else if (i == mesh_y_blocks && y < size.height - 1) y = size.height - 1;

                meshTexCoords[2 * (i * (mesh_x_blocks + 1) + j) + 0] = x;
                meshTexCoords[2 * (i * (mesh_x_blocks + 1) + j) + 1] = y;
            }
        }
    }

    /**
     * Requires setSize, since it reads size and controlPoints. Presets 1 and 3 have their own
     * rules; any other value gives 0 degrees, which points right.
     */
    public void setWarpDirection(int presetType, int degreeOffset) {
        final String TAG = "liquify setDirection";

        GlErrorLog.info(TAG + " 0");
        int control_x_blocks = (int) (size.width / controlSpacing);
        int control_y_blocks = (int) (size.height / controlSpacing);
        directions = new float[control_x_blocks * control_y_blocks];
        for (int i = 0; i < control_y_blocks - 1; i++) {
            for (int j = 0; j < control_x_blocks - 1; j++) {

                float angle = 0;
                switch (presetType) {
                    case 1: {
                        angle = 180;
                        break;
                    }
                    case 3: {
                        // Preset 3 measures from the bottom-centre of the image, so ny is at least
                        // 1 and every point gets an angle pointing away from that spot.
                        float nx = controlPoints[2 * (i * (control_x_blocks - 1) + j) + 0] - this.size.width / 2.0f;
                        float ny = this.size.height - controlPoints[2 * (i * (control_x_blocks - 1) + j) + 1];
                        if (Math.abs(nx) < 0.00000001)
                            angle = 90;
                        else
                            angle = (float) ((Math.atan(ny / nx) / Math.PI) * 180);
                        // atan yields -90..90 degrees, and adding 180 to negatives keeps angles in
                        // 0..180. Example: 100 px right and 100 px up gives 45; 100 px left gives
                        // -45, which becomes 135.
                        if (angle < 0) angle += 180;
                        break;
                    }
                }
                // Adds uniform jitter in [-degreeOffset, degreeOffset) degrees, so repeated calls
                // give different fields.
                angle = (float) (angle + (Math.random() * 2 - 1) * degreeOffset);
                directions[i * (control_x_blocks - 1) + j] = angle;
            }
        }
        GlErrorLog.info(TAG + " 1");
    }
}
