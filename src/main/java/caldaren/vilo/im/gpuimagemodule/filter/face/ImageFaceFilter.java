/*
 * Runs still-image face detection on one fixed Bitmap in every render pass and stores the result
 * in frameInfo before the frame goes on down the chain.
 */
package caldaren.vilo.im.gpuimagemodule.filter.face;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;

import com.solreno.TextureFilter;

public class ImageFaceFilter extends TextureFilter {

    private FaceDetector detector;
    private boolean detectorReady = false;
    private Bitmap image;


    public ImageFaceFilter(Bitmap image) {
        this.image = image;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (detectorReady) {
            detector.destroy();
        }
        detectorReady = false;
    }

    @Override
    public void newFrameReady(double frameTime, int texIdx) {


        if (!detectorReady) {
            detectorReady = true;
            // Built lazily in image mode on the first pass; destroy clears the flag so a later
            // pass builds a new one.
            detector = new FaceDetector(FaceDetector.STMode.STImage);
        }

        if (image != null) {
            // Detection runs again on the same bitmap every pass. A bitmap that is not ARGB_8888
            // yields null, and that null is what gets stored.
            FaceExtraInfo faceInfo = detector.detect(image);
            FrameInfoUtil.setFaceInfo(frameInfo, faceInfo);
        }

        super.newFrameReady(frameTime, texIdx);
    }
}
