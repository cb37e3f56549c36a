package caldaren.vilo.im.gpuimagemodule.filter.skyfilter;

import android.graphics.Bitmap;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.solreno.b.b;
import com.solreno.b.c;
import com.nostra13.universalimageloader.yoyo.a_2;
import com.sensetime.stmobile.model.STImage;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.CvNeuralNetworkNative;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.io.File;
import java.nio.ByteBuffer;

import re.vilo.framework.logging.Logger2;

/**
 * Wraps a native sky segmentation network whose input size follows targetSize. All detect calls
 * write into movingSkyMask, and detectFirework also writes into fireworkMask.
 */
public class SkyDetector {

    private final String logTag = getClass().getSimpleName();

    public c detectorSize = null;

    private ByteBuffer detectorHandle = null;

    /**
     * The detector is rebuilt whenever this size differs from the current detectorSize.
     * setTargetSize stores the reference rather than a copy.
     */
    private c targetSize = c.c;


    private String modelPath = AppDirectoryHelper.getImagesCachePath() + File
            .separator + "sky-s29.b";

    private STImage background;

    public SkyDetector() {
        // The model is copied out of the assets so that it can be read from a file path in
        // prepareDetector.
        CaldaRenUtil.copyAssetToFile("sky-s29.b", modelPath);
    }

    public void setBackground(STImage background) {
        this.background = background;
    }

    public void setTargetSize(c targetSize) {
        this.targetSize = targetSize;
    }

    public void setInputImage(JniByteArray inputImage) {
        this.inputImage = inputImage;
    }

    // Recreates the native detector whenever the target size changes.
    private void prepareDetector() {
        c sz = targetSize;
        // The old native network is destroyed before a new one is created, so only one handle is
        // alive at a time. If creation throws, detectorSize already holds the new size, so the
        // next call will not retry.
        if (detectorSize == null || !sz.a(detectorSize)) {
            try {
                detectorSize = new c(sz);
                if (detectorHandle != null)
                    CvNeuralNetworkNative.destroyCvNeuralNetworkSy(detectorHandle);

                final byte[] model = a_2.f(modelPath);

                GlErrorLog.info("create sky detector " + detectorSize);
                detectorHandle = CvNeuralNetworkNative.generateCvNeuralNetworkSy(model, this
                        .detectorSize.a, this.detectorSize.b, 1300);

                // The background segment is sent to the native side only when the network is
                // rebuilt, so a background set later takes effect only on the next size change.
                if (background != null && background.imageData != null) {
                    CvNeuralNetworkNative.cvnnSaveBackgroundSegment(background.width, background
                            .height, background.imageData);
                }

            } catch (Exception e) {
                Logger2.catchException(logTag, e);

            }
        }
    }

    private JniByteArray inputImage;
    public JniByteArray movingSkyMask;
    public JniByteArray fireworkMask;

    /**
     * Each mask holds 4 bytes per pixel, so 256x256 gives 262144 bytes. A mask is reallocated only
     * when its size changes, and the caller's inputImage is not checked here.
     */
    private boolean ensureBuffers() {
        if (detectorSize == null || detectorSize.b()) return false;

        int pixelCount = detectorSize.a * detectorSize.b * 4;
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

    public void detectMovingSky() {
        final String TAG = "detectSkyForMovingSky";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return;

        CvNeuralNetworkNative.cvnnDetectSkyForMovingSky(detectorHandle, inputImage.getHandle(),
                detectorSize.a, detectorSize.b, movingSkyMask.getHandle());
        GlErrorLog.info(TAG + " 1");
    }

    public void detectComicSky() {
        final String TAG = "detectSkyForComicSky";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return;

        CvNeuralNetworkNative.cvnnDetectSkyForComicSky(detectorHandle, inputImage.getHandle(),
                detectorSize.a, detectorSize.b, movingSkyMask.getHandle());
        GlErrorLog.info("detectSkyForMovingSky over, size: " + detectorSize.toString());
    }


    public float detectSkyWithColor(Bitmap img, JniByteArray rgb, float val) {
        final String TAG = "detectSkyWithColor";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        // When no detector size is available, this returns 1 without calling the native detector.
        if (!ensureBuffers()) return 1;

        ByteBuffer imageHandle = null;
        int width = 0, height = 0;
        if (img != null) {
            JniByteArray imageJni = ColorConversionNative.getJniDataFromBitmap(img);
            if (imageJni != null) imageHandle = imageJni.getHandle();
            width = img.getWidth();
            height = img.getHeight();
        }

        float v = CvNeuralNetworkNative.cvnnDetectSkyWithColor(detectorHandle, inputImage
                        .getHandle(), detectorSize.a,
                detectorSize.b, imageHandle, width, height, movingSkyMask.getHandle(), rgb.getHandle(),
                val);

        GlErrorLog.info(TAG + " 1");
        return v;
    }

    public Bitmap detectValley(String imagePath, String maskPath) {
        final String TAG = "getValleyWithForeground";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return null;

        Bitmap img = CvNeuralNetworkNative.cvnnDetectSkyForValley(detectorHandle, inputImage.getHandle
                        (), detectorSize.a, detectorSize.b,
                imagePath, maskPath);
        GlErrorLog.info(TAG + " 1");
        return img;
    }

    public int detectSkyFusion() {
        final String TAG = "detectSkyForMagicSkyFusion";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return -1;

        CvNeuralNetworkNative.cvnnDetectSkyWithFusion(detectorHandle, inputImage.getHandle(),
                detectorSize.a, detectorSize.b, movingSkyMask.getHandle());

        GlErrorLog.info(TAG + " 1");
        return 0;
    }

    public int detectFirework() {
        final String TAG = "detectSkyForFirework";

        GlErrorLog.info(TAG + " 0");
        prepareDetector();
        if (!ensureBuffers()) return -1;

        CvNeuralNetworkNative.cvnnDetectSkyWithFirewrok(detectorHandle, inputImage.getHandle
                        (), detectorSize.a, detectorSize.b, movingSkyMask.getHandle(),
                fireworkMask.getHandle());

        GlErrorLog.info("detectSkyForMagicSkyFusion 1");
        return 0;
    }

    public void updateSkyColors() {
        if (movingSkyMask == null || fireworkMask == null) return;

        // This uses targetSize rather than detectorSize, so the masks are assumed to match
        // targetSize.
        CvNeuralNetworkNative.cvnnDetectSkyUpdateSky4C(targetSize.a, targetSize.b, movingSkyMask
                .getHandle(), fireworkMask.getHandle());
    }

    public float computeSkyColorScale() {
        if (movingSkyMask == null || fireworkMask == null) return 1;

        float value = CvNeuralNetworkNative.cvnnDetectSkyupdateSky4CForColor(targetSize.a, targetSize
                .b, movingSkyMask.getHandle());
        return value;
    }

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
     * Returns a normalized (x, y, width, height) rectangle that fits source inside target. For a
     * landscape target, a 200x100 source in a 400x300 target gives height 400*100/200 = 200, so
     * the rectangle is (0, 1/6, 1, 2/3).
     */
    public static b computeFitRect(c target, c source) {
        c scaleTemp = new c(target);

        b region;
        if (target.a > target.b) {
            float srcRatio = source.a * 1.0f / source.b;
            float dstRatio = target.a * 1.0f / target.b;
            if (srcRatio > dstRatio) {
                // This is integer arithmetic, so the scaled extent is truncated before it is
                // normalized.
                scaleTemp.b = target.a * source.b / source.a;
            } else {
                scaleTemp.a = target.b * source.a / source.b;
            }
            region = new b((target.a - scaleTemp.a) / 2.0f / target.a, (target.b - scaleTemp.b) / 2.0f / target.b, scaleTemp.a * 1.0f / target.a, scaleTemp.b * 1.0f / target.b);
            new b((target.a - scaleTemp.a) / 2.0f / target.a, (target.b - scaleTemp.b) * 1.0f / target.b, scaleTemp.a * 1.0f / target.a, scaleTemp.b * 1.0f / target.b);
        } else {
            float srcRatio = source.a * 1.0f / source.b;
            float dstRatio = target.a * 1.0f / target.b;
            if (srcRatio > dstRatio) {
                region = new b(0, 0, 1, target.a * 1.0f / (source.a * 1.0f / source.b) / target.b);
            } else {
                region = new b((1.0f - source.a * 1.0f / source.b) / 2, 0, source.a * 1.0f / source.b, 1);
            }
        }

        return region;
    }

}
