/*
 * Wraps one loader in a one-element list and passes it to the multi-face parent, so a single face
 * runs through the parent's multi-face path.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface.MultiFaceFilter;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.geometry.ImageSize;

import java.util.ArrayList;

/**
 * The muglife animation of a single face, from one loader.
 */
public class MuglifeSingleFaceFilter extends MultiFaceFilter {

    public MuglifeSingleFaceFilter(CvMuglifeLoaderNative loader, TieTieItem2 item, String modelPath, ImageSize imageSize, float[] pointBuffer, byte[] rgbaData) {
        super(singleLoader(loader, modelPath), item, imageSize, pointBuffer, rgbaData);
    }

    /**
     * A non-empty model path replaces the loader's avatar model file before the parent gets the
     * loader; null or empty keeps the existing one.
     */
    private static ArrayList<CvMuglifeLoaderNative> singleLoader(CvMuglifeLoaderNative loader, String modelPath) {
        if (modelPath != null && !modelPath.isEmpty()) {
            loader.mAvatarModelFile = modelPath;
        }
        ArrayList<CvMuglifeLoaderNative> loaders = new ArrayList<>(1);
        loaders.add(loader);
        return loaders;
    }

    public double getDuration() {
        return getLastTimestamp();
    }

    public int getFps() {
        return getFrameRate();
    }
}
