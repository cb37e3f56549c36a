/*
 * Works out display sizes and crop rectangles for the 1:1 mode (0), the 4:3 mode (1), and modes 2
 * and 3, which depend on the surface or screen size. getCropRect and getCropRectWithMargin return
 * pixel offsets and sizes in an android Rect. getEditTextureBufferCropRect and getEditCropRect
 * return vertical trims as normalized CropRegion values with x 0 and width 1. Modes 2 and 3 of the
 * latter methods compare against DensityUtils.screenWidth and screenHeight.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import android.graphics.Rect;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class VideoSizeUtil {

    private static final String LOG_TAG = "n";

    /**
     * Returns the size at which the video fits inside surfaceSize. Mode 0 gives a square of the
     * surface's shorter side. Mode 1 first reshapes the video to width x width*4/3 and then uses
     * the aspect fit of modes 2 and 3. Any other mode gives 0x0.
     */
    public static ImageSize getVideoScreenSize(int clipMode, ImageSize videoSize, ImageSize surfaceSize) {
        int wValue;
        int hValue;
        ImageSize videoscreenSize = new ImageSize(videoSize);
        switch (clipMode) {
            case 0: // 1:1
                wValue = (surfaceSize.height > surfaceSize.width) ? surfaceSize.width : surfaceSize.height;
                hValue = wValue;
                break;
            case 1: //4:3, 调整后继续按比例计算
                videoscreenSize.width = videoscreenSize.width;
                // Integer math: a 720-wide video becomes 720x960. No break follows, so mode 1
                // continues into the aspect fit.
                videoscreenSize.height = videoscreenSize.width * 4 / 3;
            case 2:
            case 3: {
                //VideoView 的宽高比例
                float ratioVideoView = ((float) videoscreenSize.width) / videoscreenSize.height;
                float ratioScreen = ((float) surfaceSize.width) / surfaceSize.height;
                // Example: a 720x960 video (0.75) on a 1080x1920 surface (0.5625) is relatively
                // wider, so the width is 1080 and the height is 1080*960/720 = 1440.
                if (ratioVideoView > ratioScreen) { //视频宽vs屏幕宽 更大，则拉伸屏幕
                    wValue = surfaceSize.width;
                    //拉伸高
                    hValue = (int) ((float) (wValue * videoscreenSize.height) / videoscreenSize.width);
                } else if (ratioVideoView < ratioScreen) { //视频宽vs屏幕宽 更小，则拉伸屏幕
                    // The video is relatively taller, so it takes the full surface height and its
                    // width is scaled to keep the video's ratio.
                    hValue = surfaceSize.height;
                    wValue = (int) ((float) videoscreenSize.width * hValue / videoscreenSize.height);
                } else { //正好
                    wValue = surfaceSize.width;
                    hValue = surfaceSize.height;
                }
            }

            break;

            default:
                wValue = 0;
                hValue = 0;
                break;
        }
        Logger.catchDebug(LOG_TAG, "devx getVideoScreenSize wh->" + wValue + '/' + hValue);
        return new ImageSize(wValue, hValue);
    }

    public static ImageSize getVideoSize(ImageSize imageSize, int cropMode) {
        // Orientation 0 means no axis swap. The Rect's right and bottom hold the cropped width and
        // height, not edge coordinates.
        Rect cropRect = getCropRect(imageSize.width, imageSize.height, 0, cropMode);
        return new ImageSize(cropRect.right, cropRect.bottom);
    }

    public static CropRegion getEditTextureBufferCropRect(ImageSize inputSize, int cropMode) {
        float bufferRectMargin = 0.0f;

        Logger.catchDebug(LOG_TAG, "devx getEditTextureBufferCropRect->" + cropMode + " inputSize->" + inputSize.toString());

        switch (cropMode) {

            // Only a portrait input is trimmed. The margin is half the excess height as a fraction
            // of the height: 1080x1920 gives 840/2/1920 = 0.21875, so y is 0.21875 and the height
            // is 0.5625.
            case 0: // 1:1
                if(inputSize.height > inputSize.width){
                    bufferRectMargin = (inputSize.height - inputSize.width) / 2.0f / inputSize.height;
                }
                break;

            case 1: // 4:3
                if(inputSize.height > inputSize.width){
                    // Integer math: width 1080 gives 1440, and with height 1920 the margin is
                    // 480/2/1920 = 0.125.
                    int newHeight = inputSize.width * 4 / 3 ;
                    if(inputSize.height > newHeight) {
                        bufferRectMargin =  (inputSize.height - newHeight) / 2.0f / inputSize.height;
                    }
                }
                break;
        }

        Logger.logDebug("devx margin->" + bufferRectMargin);
        return new CropRegion(0, bufferRectMargin, 1, 1 - 2 * bufferRectMargin);
    }

    public static Rect getCropRect(int width, int height, int orientation, int cropMode) {
        int outputWidth;
        int outputHeight;

        int leftOffset = 0, topOffset = 0;

        if (Math.abs(orientation) == 270 || Math.abs(orientation) == 90) {
            outputWidth = height;
            outputHeight = width;
        } else {
            outputWidth = width;
            outputHeight = height;
        }

        switch (cropMode) {
            case 0: // 1:1
                // This uses the unrotated width and height, so the offset lands on the raw frame's
                // longer axis. For example, 1920x1080 gives a 1080 square at leftOffset 420.
                outputHeight = outputWidth = (width > height) ? height : width;
                if (width > height) {
                    leftOffset = (width - height) / 2;
                } else
                    topOffset = (height - width) / 2;
                break;

            case 1: // 4:3
                // Only a tall output is trimmed. Width is kept and height is cut evenly top and
                // bottom toward width*4/3: 1080x1920 gives top 240 and height 1440. With an odd
                // excess, integer halving leaves the height one above newHeight.
                if (outputWidth < outputHeight) {
                    int newHeight = outputWidth * 4 / 3;
                    if (outputHeight > newHeight) {
                        topOffset = (outputHeight - newHeight) / 2;
                        outputHeight = outputHeight - topOffset * 2;
                    }
                }

                // For a rotated frame the trim moves to the left offset, matching the raw frame's
                // axes.
                if (Math.abs(orientation) == 270 || Math.abs(orientation) == 90) {
                    int t = leftOffset;
                    leftOffset = topOffset;
                    topOffset = t;
                }

                break;
        }

        // The right and bottom slots carry the output width and height. Other modes return the
        // full, possibly swapped, size with zero offsets.
        return new Rect(leftOffset, topOffset, outputWidth, outputHeight);
    }

    /**
     * Behaves like getCropRect for modes 0 and 1, and adds the screen-based modes 2 and 3.
     */
    public static Rect getCropRectWithMargin(int width, int height, int orientation, int cropMode) {
        int outputWidth;
        int outputHeight;

        int leftOffset = 0, topOffset = 0;

        if (Math.abs(orientation) == 270 || Math.abs(orientation) == 90) {
            outputWidth = height;
            outputHeight = width;
        } else {
            outputWidth = width;
            outputHeight = height;
        }

        switch (cropMode) {
            case 0: // 1:1
                outputHeight = outputWidth = (width > height) ? height : width;
                if (width > height) {
                    leftOffset = (width - height) / 2;
                } else
                    topOffset = (height - width) / 2;
                break;

            case 1: // 4:3
                if (outputWidth < outputHeight) {
                    int newHeight = outputWidth * 4 / 3;
                    if (outputHeight > newHeight) {
                        topOffset = (outputHeight - newHeight) / 2;
                        outputHeight = outputHeight - topOffset * 2;
                    }
                }

                if (Math.abs(orientation) == 270 || Math.abs(orientation) == 90) {
                    int t = leftOffset;
                    leftOffset = topOffset;
                    topOffset = t;
                }

                break;
            case 2:
                if (outputWidth < outputHeight) {
                    // This is the height the frame would have if scaled to the screen width. If it
                    // exceeds the screen height, the same fraction of the excess is cut from top
                    // and bottom. Example: output 1080x2400 on a 1080x1920 screen gives top
                    // 2400*(480/2400/2) = 240 and height 1920.
                    float newHeight = (float) DensityUtils.screenWidth / outputWidth * outputHeight;
                    if (newHeight > DensityUtils.screenHeight) {

                        topOffset = (int) (outputHeight * ((newHeight - DensityUtils.screenHeight) / newHeight / 2.0f));
                        outputHeight = outputHeight - topOffset * 2;
                    }
                }

                if (Math.abs(orientation) == 270 || Math.abs(orientation) == 90) {
                    int t = leftOffset;
                    leftOffset = topOffset;
                    topOffset = t;
                }
                break;
            case 3:
                // Mode 3 applies the same trim with neither the portrait check nor the rotation
                // swap.
                float newHeight = (float) DensityUtils.screenWidth / outputWidth * outputHeight;
                if (newHeight > DensityUtils.screenHeight) {

                    topOffset = (int) (outputHeight * ((newHeight - DensityUtils.screenHeight) / newHeight / 2.0f));
                    outputHeight = outputHeight - topOffset * 2;
                }
                break;
        }

        return new Rect(leftOffset, topOffset, outputWidth, outputHeight);
    }

    /**
     * Normalized crop for the edit view, given as a vertical margin trimmed from the top and
     * bottom.
     */
    public static CropRegion getEditCropRect(ImageSize inputSize, int cropMode) {
        float cropMargin = 0.0f;
        switch (cropMode) {
            case 0: // 1 : 1
                if(inputSize.height > inputSize.width){
                    cropMargin = (inputSize.height - inputSize.width) / 2.0f / inputSize.height;
                }
                break;
            // Mode 2 falls into mode 3, which repeats the same formula without the portrait check,
            // so both modes end with the same margin. Example: 1080x2400 on a 1080x1920 screen
            // gives 480/2400/2 = 0.1, so y is 0.1 and the height is 0.8.
            case 2:
                if(inputSize.width < inputSize.height){
                    float newHeight = (float) DensityUtils.screenWidth / inputSize.width * inputSize.height;
                    if(newHeight > DensityUtils.screenHeight) {
                        cropMargin = (newHeight - DensityUtils.screenHeight) / newHeight / 2.0f;
                    }
                }
                // 继续按 case 3 计算
            case 3: {
                float newHeight = (float) DensityUtils.screenWidth / inputSize.width * inputSize.height;
                if(newHeight > DensityUtils.screenHeight) {
                    cropMargin = (newHeight - DensityUtils.screenHeight) / newHeight / 2.0f;
                }
            }

                break;

            case 1: // 4 : 3
                if(inputSize.height > inputSize.width){
                    // Integer math as in getEditTextureBufferCropRect; inputs that are not
                    // portrait keep margin 0.
                    int newHeight = inputSize.width * 4 / 3 ;
                    if(inputSize.height > newHeight) {
                        cropMargin =  (inputSize.height - newHeight) / 2.0f / inputSize.height;
                    }
                }
                break;

        }
        return new CropRegion(0.0f, cropMargin, 1.0f, 1.0f - 2 * cropMargin);
    }

}
