/*
 * Computes crop rectangles for a frame of a given width, height and rotation. It also keeps the
 * shared preview and output sizes, plus a crop mode held on one lazily created instance.
 * computeCropRect picks a crop from its mode argument. computeDefaultCropRect reads the instance
 * mode and returns a square crop on both of its paths. computePreviewSize chooses between the two
 * for the stored preview size. Each returned Rect holds the crop offset in left and top and the
 * crop width and height in right and bottom, not edge coordinates.
 */
package caldaren.vilo.im.editmodule.layoutconst;

import android.graphics.Rect;

import com.solreno.geometry.ImageSize;
import re.vilo.framework.utils.DensityUtils;

@Deprecated
public class CropLayoutHelper {
    /**
     * Static sizes shared by every caller; computePreviewSize works from whatever previewSize
     * holds at the time of the call.
     */
    public static int screenSize = DensityUtils.getScreenSize();
    public static ImageSize previewSize = new ImageSize();
    public static ImageSize outputSize = new ImageSize();
    /**
     * Starts at 1, which makes computeDefaultCropRect delegate to computeCropRect and makes
     * computePreviewSize return the uncropped preview size.
     */
    private int cropMode = 1;

    /**
     * The instance lives in SingletonHolder, so it is created when that holder class is first
     * initialized, which happens on the first call here.
     */
    public static CropLayoutHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    CropLayoutHelper() {
    }

    public static Rect computeCropRect(int width, int height, int rotation, int cropMode) {
        int rotatedWidth;
        int rotatedHeight;
        // A quarter turn swaps width and height so that mode 1 and the default case work on the
        // frame as it will be shown; mode 0 uses the raw sizes instead.
        if (Math.abs(rotation) != 270 && Math.abs(rotation) != 90) {
            rotatedWidth = width;
            rotatedHeight = height;
        } else {
            rotatedHeight = width;
            rotatedWidth = height;
        }
        int cropLeft = 0;
        int cropTop;
        switch (cropMode) {
            case 0:
                // Square crop centred on the longer side
                rotatedWidth = Math.min(width, height);
                // For 1920x1080 the side is 1080 and the offset (1920 - 1080) / 2 = 420 goes to
                // cropLeft, giving Rect(420, 0, 1080, 1080); a tall frame puts the offset in
                // cropTop instead.
                if (width > height) {
                    cropLeft = (width - height) / 2;
                    rotatedHeight = rotatedWidth;
                    cropTop = 0;
                    break;
                }
                cropTop = (height - width) / 2;
                rotatedHeight = rotatedWidth;
                break;
            case 1:
                // Trim a tall frame down to 3:4
                if (rotatedWidth < rotatedHeight) {
                    // For 900x1600 the target is 900 * 4 / 3 = 1200, so 200 is trimmed from the
                    // top and the bottom and the height becomes 1200; frames already at or under
                    // 3:4, or not taller than wide, are left uncut.
                    int ratioHeight = rotatedWidth * 4 / 3;
                    if (rotatedHeight > ratioHeight) {
                        cropTop = (rotatedHeight - ratioHeight) / 2;
                        rotatedHeight -= cropTop * 2;
                    } else {
                        cropTop = 0;
                    }
                } else {
                    cropTop = 0;
                }
                if (Math.abs(rotation) != 270 && Math.abs(rotation) != 90) {
                    break;
                }
                // After a quarter turn the rotated height runs along the source width, so the trim
                // offset is reported as cropLeft instead of cropTop.
                cropLeft = cropTop;
                cropTop = 0;
                break;
            default:
                // Any other mode, such as the -1 passed by computePreviewSize, returns the whole
                // rotated frame at offset 0,0.
                cropTop = 0;
                break;
        }
        return new Rect(cropLeft, cropTop, rotatedWidth, rotatedHeight);
    }

    public static Rect computeDefaultCropRect(int width, int height, int rotation) {
        int cropMode = getInstance().getCropMode();
        int cropLeft = 0;
        // Mode 1 gets the square crop from computeCropRect with mode 0.
        if (cropMode == 1) {
            return computeCropRect(width, height, rotation, 0);
        }
        int rotatedWidth;
        int rotatedHeight;
        if (Math.abs(rotation) != 270 && Math.abs(rotation) != 90) {
            rotatedWidth = width;
            rotatedHeight = height;
        } else {
            rotatedHeight = width;
            rotatedWidth = height;
        }
        int cropTop;
        // Only the square crop is used here; the other modes are never reached.
        switch (0) {
            case 0:
                rotatedWidth = Math.min(width, height);
                if (width > height) {
                    cropLeft = (width - height) / 2;
                    rotatedHeight = rotatedWidth;
                    cropTop = 0;
                    break;
                }
                cropTop = (height - width) / 2;
                rotatedHeight = rotatedWidth;
                break;
            case 1:
                if (rotatedWidth < rotatedHeight) {
                    int ratioHeight = rotatedWidth * 4 / 3;
                    if (rotatedHeight > ratioHeight) {
                        cropTop = (rotatedHeight - ratioHeight) / 2;
                        rotatedHeight -= cropTop * 2;
                    } else {
                        cropTop = 0;
                    }
                } else {
                    cropTop = 0;
                }
                if (Math.abs(rotation) != 270 && Math.abs(rotation) != 90) {
                    break;
                }
                cropLeft = cropTop;
                cropTop = 0;
                break;
            case 2:
                if (rotatedWidth < rotatedHeight) {
                    // Scales the frame to the screen width and trims half the overflow past the
                    // screen height from each end, in source pixels: for 1000x2000 on a 1080x1920
                    // screen the scaled height is 2160, cropTop is 240 / 2160 / 2 * 2000 = 111 and
                    // the height becomes 1778.
                    float scale = (float) DensityUtils.screenWidth / rotatedWidth;
                    float sourceHeight = rotatedHeight;
                    float scaledHeight = scale * sourceHeight;
                    if (scaledHeight > DensityUtils.screenHeight) {
                        cropTop = (int) ((scaledHeight - DensityUtils.screenHeight) / scaledHeight / 2.0f * sourceHeight);
                        rotatedHeight -= cropTop * 2;
                    } else {
                        cropTop = 0;
                    }
                } else {
                    cropTop = 0;
                }
                if (Math.abs(rotation) != 270 && Math.abs(rotation) != 90) {
                    break;
                }
                cropLeft = cropTop;
                cropTop = 0;
                break;
            case 3: {
                float scale = (float) DensityUtils.screenWidth / rotatedWidth;
                float sourceHeight = rotatedHeight;
                float scaledHeight = scale * sourceHeight;
                if (scaledHeight > DensityUtils.screenHeight) {
                    cropTop = (int) ((scaledHeight - DensityUtils.screenHeight) / scaledHeight / 2.0f * sourceHeight);
                    rotatedHeight -= cropTop * 2;
                    break;
                }
            }
            // Case 3 falls through to here when the scaled height fits the screen, so cropTop
            // becomes 0.
            default:
                cropTop = 0;
                break;
        }
        return new Rect(cropLeft, cropTop, rotatedWidth, rotatedHeight);
    }

    /**
     * In mode 1 the -1 mode returns the full preview size; in any other mode the result is the
     * square side, e.g. 1080x1080 for a 1920x1080 preview.
     */
    public static ImageSize computePreviewSize() {
        Rect crop;
        if (getInstance().getCropMode() == 1) {
            crop = computeCropRect(previewSize.width, previewSize.height, 0, -1);
        } else {
            crop = computeDefaultCropRect(previewSize.width, previewSize.height, 0);
        }
        return new ImageSize(crop.right, crop.bottom);
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public int getCropMode() {
        return this.cropMode;
    }
}
