package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import com.solreno.TextureFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

/**
 * Warps one face: the input is drawn whole, then the loader's warped face triangles are drawn
 * over it (vertices moved, texture coordinates fixed).
 */
public class FaceWarpFilter extends TextureFilter {
    private final CvMuglifeLoaderNative loader;
    private final ImageSize imageSize;
    private final byte[] imageBuffer;

    public FaceWarpFilter(CvMuglifeLoaderNative loader, ImageSize imageSize, float[] pointBuffer, String modelPath, byte[] rgbaData) {
        super();
        this.loader = loader;
        // A null size falls back to ImageSize.DEFAULT.
        this.imageSize = imageSize != null ? new ImageSize(imageSize) : new ImageSize(ImageSize.DEFAULT);
        this.imageBuffer = rgbaData;
        // The point buffer holds x,y pairs: 136 floats give 68 points.
        if (pointBuffer != null) {
            // The eye points set up the source face; the loader reports the minimal eye rect back.
            loader.initSourceAvatar(pointBuffer.length / 2, this.imageSize.width, pointBuffer, 2, true, false, null);
        }
        // The minimal rect is asked for even without points; getMinEyeSize and getEyeRect read
        // mMinEyeRect.
        loader.setMinRectFlag(true);
        loader.getMinRect();
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public byte[] getImageBuffer() {
        return imageBuffer;
    }

    /**
     * The minimal rect holding both eyes, in pixels of the face image.
     */
    public ImageSize getMinEyeSize() {
        CropRegion rect = loader.mMinEyeRect;
        // An unknown or empty rect gives the whole image size.
        if (rect == null || rect.isEmpty()) {
            return imageSize;
        }
        return new ImageSize((int) rect.width, (int) rect.height);
    }

    /**
     * The eye rect normalized to the face image (0..1), the whole image when none is known.
     */
    public CropRegion getEyeRect() {
        CropRegion rect = loader.mMinEyeRect;
        if (rect == null || rect.isEmpty()) {
            return new CropRegion(0f, 0f, 1f, 1f);
        }
        // Example: a 200x100 rect at (100, 50) in a 400x200 image gives (0.25, 0.25, 0.5, 0.5).
        return new CropRegion(rect.x / imageSize.width, rect.y / imageSize.height,
                rect.width / imageSize.width, rect.height / imageSize.height);
    }

    @Override
    protected void drawInputs(float[] vertices, float[] textureCoordinates) {
        // The whole input goes first so pixels outside the triangles keep the source face.
        drawFirstInput(vertices, textureCoordinates);
        if (loader.mMuglifeVerticesBuffer != null && loader.mTrianglesCount > 0) {
            drawTriangles(firstInputFramebuffer, loader.mMuglifeVerticesBuffer, loader.mMuglifeTextureCoordinatesBuffer, loader.mTrianglesCount);
        }
    }
}
