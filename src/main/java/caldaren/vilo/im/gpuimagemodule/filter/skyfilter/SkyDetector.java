/*
 * Runs a native neural-network sky segmentation and keeps its output masks in native byte buffers.
 * The model file is copied from assets into the image cache when the object is constructed. Each
 * detect call first rebuilds the network if the target size has changed, then makes sure the mask
 * buffers match that size, then runs one native detector. That detector reads the input image and
 * writes into movingSkyMask, and also into fireworkMask for fireworks. Callers set the target size
 * and input image before detecting, and the mask-based colour methods work on the results of an
 * earlier detection.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter;

import android.graphics.Bitmap;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.sensetime.stmobile.model.STImage;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.CvNeuralNetworkNative;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.io.File;
import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger;

public class SkyDetector {

    private final String logTag = getClass().getSimpleName();

    /**
     * Size the current network and masks were built for; null until the first preparation.
     */
    public ImageSize detectorSize = null;

    private ByteBuffer detectorHandle = null;

    /**
     * Set when network creation threw, which forces a rebuild on the next call even at an
     * unchanged size.
     */
    private boolean detectorFailed = false;

    ImageSize targetSize = ImageSize.EMPTY;


    /**
     * Cache file the model asset is copied into and read back from on every rebuild.
     */
    private String modelPath = AppDirectoryHelper.getImagesCachePath() + File
            .separator + "sky-s29.b";

    private STImage background;

    public SkyDetector() {
        CaldaRenUtil.copyAssetToFile("sky-s29.b", modelPath);
    }

    public void setBackground(STImage background) {
        this.background = background;
    }

    public void setTargetSize(ImageSize targetSize) {
        this.targetSize = targetSize;
    }

    public void setInputImage(JniByteArray inputImage) {
        this.inputImage = inputImage;
    }

    // Recreates the native detector whenever the target size changes.
    private void prepareDetector() {
        ImageSize sz = targetSize;
        // The old native network is destroyed before a new one is created, so only one handle is
        // alive at a time. If creation throws, detectorFailed is set, so the next call will
        // retry.
        if (detectorSize == null || detectorFailed || !sz.equals(detectorSize)) {
            try {
                // Assigned before creation, so after a failure it already holds the new size, and
                // the retry depends on detectorFailed rather than a size mismatch.
                detectorSize = new ImageSize(sz);
                if (detectorHandle != null)
                    CvNeuralNetworkNative.destroyCvNeuralNetworkSy(detectorHandle);
                detectorHandle = null;

                final byte[] model = ReImageLoader.readBytes(modelPath);

                GlErrorLog.info("create sky detector " + detectorSize);
                detectorHandle = CvNeuralNetworkNative.generateCvNeuralNetworkSy(model, this
                        .detectorSize.width, this.detectorSize.height, 1300);
                detectorFailed = false;

                // The background segment is handed over only after a successful creation, so it is
                // re-sent with each rebuilt network.
                if (background != null && background.imageData != null) {
                    CvNeuralNetworkNative.cvnnSaveBackgroundSegment(background.width, background
                            .height, background.imageData);
                }

            } catch (Exception e) {
                detectorFailed = true;
                Logger.catchException(logTag, e);

            }
        }
    }

    private JniByteArray inputImage;
    public JniByteArray movingSkyMask;
    public JniByteArray fireworkMask;

    private boolean ensureBuffers() {
        if (detectorSize == null || detectorSize.isEmpty()) return false;

        // Four bytes per pixel; for example, 512x512 needs 1,048,576 bytes per mask.
        int pixelCount = detectorSize.width * detectorSize.height * 4;
        // A mask is reallocated only when its byte count changes, so repeated detections at one
        // size reuse the same native buffers.
        if (movingSkyMask == null || movingSkyMask.size() != pixelCount) {
            movingSkyMask = new JniByteArray(pixelCount);
            movingSkyMask.appendEmptyBytes(0, pixelCount);
        }

        if (fireworkMask == null || fireworkMask.size() != pixelCount) {
            fireworkMask = new JniByteArray(pixelCount);
            fireworkMask.appendEmptyBytes(0, pixelCount);
        }

        return true;
    }

    /**
     * The input image is passed with detectorSize dimensions, so it is expected to match the
     * target size. Nothing runs when no size is known.
     */
    public void detectMovingSky() {
        final String TAG = "detectSkyForMovingSky";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return;

        CvNeuralNetworkNative.cvnnDetectSkyForMovingSky(detectorHandle, inputImage.getHandle(),
                detectorSize.width, detectorSize.height, movingSkyMask.getHandle());
        GlErrorLog.info(TAG + " 1");
    }

    public void detectComicSky() {
        final String TAG = "detectSkyForComicSky";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return;

        CvNeuralNetworkNative.cvnnDetectSkyForComicSky(detectorHandle, inputImage.getHandle(),
                detectorSize.width, detectorSize.height, movingSkyMask.getHandle());
        GlErrorLog.info("detectSkyForMovingSky over, size: " + detectorSize.toString());
    }


    /**
     * Returns 1 without running detection when no detector size is known; otherwise it returns the
     * native detector's value.
     */
    public float detectSkyWithColor(Bitmap img, JniByteArray rgb, float val) {
        final String TAG = "detectSkyWithColor";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return 1;

        ByteBuffer imageHandle = null;
        int width = 0, height = 0;
        // With no bitmap, the native call gets a null image handle and a size of 0x0.
        if (img != null) {
            JniByteArray imageJni = ColorConversionNative.getJniDataFromBitmap(img);
            if (imageJni != null) imageHandle = imageJni.getHandle();
            width = img.getWidth();
            height = img.getHeight();
        }

        float v = CvNeuralNetworkNative.cvnnDetectSkyWithColor(detectorHandle, inputImage
                        .getHandle(), detectorSize.width,
                detectorSize.height, imageHandle, width, height, movingSkyMask.getHandle(), rgb.getHandle(),
                val);

        GlErrorLog.info(TAG + " 1");
        return v;
    }

    /**
     * Returns the native result bitmap, or null when no detector size is known.
     */
    public Bitmap detectValley(String imagePath, String maskPath) {
        final String TAG = "getValleyWithForeground";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return null;

        Bitmap img = CvNeuralNetworkNative.cvnnDetectSkyForValley(detectorHandle, inputImage.getHandle
                        (), detectorSize.width, detectorSize.height,
                imagePath, maskPath);
        GlErrorLog.info(TAG + " 1");
        return img;
    }

    /**
     * Returns -1 when no detector size is known and 0 after the native call runs. The return value
     * is not a detection result.
     */
    public int detectSkyFusion() {
        final String TAG = "detectSkyForMagicSkyFusion";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return -1;

        CvNeuralNetworkNative.cvnnDetectSkyWithFusion(detectorHandle, inputImage.getHandle(),
                detectorSize.width, detectorSize.height, movingSkyMask.getHandle());

        GlErrorLog.info(TAG + " 1");
        return 0;
    }

    /**
     * Fills both masks in one native call, with the same -1/0 return convention as
     * detectSkyFusion.
     */
    public int detectFirework() {
        final String TAG = "detectSkyForFirework";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return -1;

        CvNeuralNetworkNative.cvnnDetectSkyWithFirewrok(detectorHandle, inputImage.getHandle
                        (), detectorSize.width, detectorSize.height, movingSkyMask.getHandle(),
                fireworkMask.getHandle());

        GlErrorLog.info("detectSkyForMagicSkyFusion 1");
        return 0;
    }

    public void updateSkyColors() {
        if (movingSkyMask == null || fireworkMask == null) return;

        // This uses detectorSize, which is the size the masks were allocated for.
        CvNeuralNetworkNative.cvnnDetectSkyUpdateSky4C(detectorSize.width, detectorSize.height, movingSkyMask
                .getHandle(), fireworkMask.getHandle());
    }

    public float computeSkyColorScale() {
        // The fallback of 1 applies when no masks exist yet, meaning no detection has prepared
        // buffers.
        if (movingSkyMask == null || fireworkMask == null) return 1;

        float value = CvNeuralNetworkNative.cvnnDetectSkyupdateSky4CForColor(detectorSize.width, detectorSize
                .height, movingSkyMask.getHandle());
        return value;
    }

    /**
     * Frees the native network and both mask buffers; the network is rebuilt only through a later
     * prepare.
     */
    public void destroy() {
        final String TAG = "sky destroy";

        GlErrorLog.info(TAG + " 0");
        if (detectorHandle != null)
            CvNeuralNetworkNative.destroyCvNeuralNetworkSy(detectorHandle);
        detectorHandle = null;

        if (movingSkyMask != null) movingSkyMask.freeByteArray();
        if (fireworkMask != null) fireworkMask.freeByteArray();
        GlErrorLog.info(TAG + " 1");
    }

    /**
     * Returns a normalised (x, y, width, height) rectangle, as fractions of the target, where the
     * source fits while keeping its aspect ratio.
     */
    public static CropRegion computeFitRect(ImageSize target, ImageSize source) {
        ImageSize scaleTemp = new ImageSize(target);

        CropRegion region;
        if (target.width > target.height) {
            float srcRatio = source.width * 1.0f / source.height;
            float dstRatio = target.width * 1.0f / target.height;
            if (srcRatio > dstRatio) {
                // Integer arithmetic here truncates the scaled side to whole pixels.
                scaleTemp.height = target.width * source.height / source.width;
            } else {
                scaleTemp.width = target.height * source.width / source.height;
            }
            // Example: target 1920x1080 and source 1000x1000 give a width of 1080, so the region
            // is (0.21875, 0, 0.5625, 1), centred horizontally.
            region = new CropRegion((target.width - scaleTemp.width) / 2.0f / target.width, (target.height - scaleTemp.height) / 2.0f / target.height, scaleTemp.width * 1.0f / target.width, scaleTemp.height * 1.0f / target.height);
            new CropRegion((target.width - scaleTemp.width) / 2.0f / target.width, (target.height - scaleTemp.height) * 1.0f / target.height, scaleTemp.width * 1.0f / target.width, scaleTemp.height * 1.0f / target.height);
        } else {
            float srcRatio = source.width * 1.0f / source.height;
            float dstRatio = target.width * 1.0f / target.height;
            if (srcRatio > dstRatio) {
                // For a portrait or square target, a wider source spans the full width with height
                // dstRatio/srcRatio and is top-aligned. Example: target 1080x1920 and a square
                // source give (0, 0, 1, 0.5625).
                region = new CropRegion(0, 0, 1, target.width * 1.0f / (source.width * 1.0f / source.height) / target.height);
            } else {
                // A narrower source spans the full height and is centred horizontally with width
                // srcRatio/dstRatio.
                region = new CropRegion((1.0f - srcRatio / dstRatio) / 2, 0, srcRatio / dstRatio, 1);
            }
        }

        return region;
    }

}
