/*
 * Displays a single still picture that SkyDetector computes from the camera frame's face info and
 * two of the item's images. The constructor only creates the detector, an empty picture and the
 * display filter that ends the group. The first setInputSize call with a non-zero size and face
 * info copies the two images to the image cache. It then runs detectValley and connects the
 * resulting bitmap to the display filter. newFrameReady processes the current picture on every
 * frame.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.FilterGroup;
import com.solreno.PictureInput;
import com.solreno.TextureFilter;
import com.solreno.filter.InputFilter;
import com.solreno.geometry.ImageSize;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import re.vilo.framework.logging.Logger;

import java.io.File;
import java.util.Vector;

/**
 * Shows the picture that SkyDetector builds from the item's background and foreground images.
 */
public class SkyValleyFilter extends FilterGroup {
    protected final String logTag = getClass().getSimpleName();
    private SkyDetector valleyProcessor;
    private InputFilter inputFilter;
    private TextureFilter displayFilter;
    private PictureInput valleyFilter;
    private TieTieItem2 tieItem;

    public SkyValleyFilter(TieTieItem2 TieTieItem2) {
        tieItem = TieTieItem2;
        valleyProcessor = new SkyDetector();
        // An unconnected placeholder, so newFrameReady has something to process before setup.
        // Output reaches the display only after setup replaces it with a connected picture.
        valleyFilter = new PictureInput();
        inputFilter = new InputFilter();
        addFilter(inputFilter);
        displayFilter = new TextureFilter();
        addFilter(displayFilter);
        initialFilters = new Vector<>();
        terminalFilter = displayFilter;
    }

    @Override
    public void newFrameReady(double timestamp, int flag) {
        super.newFrameReady(timestamp, flag);
        if (valleyFilter != null) {
            valleyFilter.process();
        }
    }

    @Override
    public void setInputSize(ImageSize out, int flag) {
        super.setInputSize(out, flag);
        if (out != null && out.width != 0 && out.height != 0) {
            try {
                FaceExtraInfo faceExtraInfo = FrameInfoUtil.getFaceInfo(frameInfo);
                if (faceExtraInfo != null) {
                    ImageSize outSize = valleyProcessor.targetSize;
                    // The guard tests targetSize, which is set first. A later failure in copying
                    // or detection does not undo it, so setup is not retried.
                    if (outSize == null || outSize.isEmpty()) {
                        valleyProcessor.setTargetSize(faceExtraInfo.dataSize);
                        valleyProcessor.setBackground(faceExtraInfo.image);
                        valleyProcessor.setInputImage(FrameInfoUtil.getExtraData(frameInfo));
                        // Index 1 is the background and index 0 the foreground. A list with fewer
                        // than two images throws here, and the catch below logs it.
                        String bgYDataPath = tieItem.getImages().get(1);
                        String fgYDataPath = tieItem.getImages().get(0);
                        // Cache file names come from the item id, so the same item always writes
                        // to the same two files.
                        String bgPath = AppDirectoryHelper.getImagesCachePath() + File.separator + tieItem.getItem_id() + "_bg.png";
                        String fgPath = AppDirectoryHelper.getImagesCachePath() + File.separator + tieItem.getItem_id() + "_fg.png";
                        // Short-circuit order: the foreground is copied only if the background
                        // copy succeeded. If either copy fails, no picture is built and nothing is
                        // logged.
                        if (ReImageLoader.copyToFile(bgYDataPath, bgPath)
                                && ReImageLoader.copyToFile(fgYDataPath, fgPath)) {
                            Logger.catchVerbose(logTag, "initFilter bgPath: " + bgPath + " fgPath: " + fgPath + "\n bgYDataPath: " + bgYDataPath +
                                    "  fgYDataPath: " + fgYDataPath);
                            Bitmap bitmap = valleyProcessor.detectValley(bgPath, fgPath);
                            if (bitmap != null) {
                                // The new picture replaces the placeholder without being scaled by
                                // this class, and it alone feeds the display filter.
                                valleyFilter = new PictureInput(bitmap, false);
                                valleyFilter.addTarget(displayFilter);
                            } else {
                                Logger.catchError(logTag, "getValleyWithForeground error~ ");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception during setup is logged and swallowed, so the unconnected
                // placeholder stays as the picture.
                Logger.catchException(logTag, e);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the picture is released here and nulled, so newFrameReady's null check skips it
        // afterwards.
        if (valleyFilter != null) {
            valleyFilter.destroy();
            valleyFilter = null;
        }
    }
}
