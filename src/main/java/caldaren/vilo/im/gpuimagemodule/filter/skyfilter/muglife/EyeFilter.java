package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;

/**
 * Draws the loader's warped eye triangles from the eye crop; nothing else of the input is kept.
 * The output has the size of the minimal eye rect.
 */
public class EyeFilter extends TextureFilter {
    private final CvMuglifeLoaderNative loader;

    public EyeFilter(CvMuglifeLoaderNative loader, ImageSize imageSize, ImageSize minEyeSize) {
        super();
        this.loader = loader;
        // Falls back to the full image size when no eye rect was reported.
        setOutputSize(minEyeSize != null ? minEyeSize : imageSize);
    }

    @Override
    protected void drawInputs(float[] vertices, float[] textureCoordinates) {
        // With loader triangles only those are drawn; without them the input is drawn as is.
        if (loader.mEyeVerticesBuffer != null && loader.mEyeTrianglesCount > 0) {
            drawTriangles(firstInputFramebuffer, loader.mEyeVerticesBuffer, loader.mEyeTextureCoordinatesBuffer, loader.mEyeTrianglesCount);
        } else {
            drawFirstInput(vertices, textureCoordinates);
        }
    }
}
