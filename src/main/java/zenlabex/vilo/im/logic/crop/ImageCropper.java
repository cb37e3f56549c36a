/*
 * Decodes the image at up to 1024 by 1024, reads its EXIF rotation and reports both to the
 * listener. restoreState decodes the bitmap again if it is gone and replays the saved rotation and
 * matrix. cropImage builds the final ARGB_8888 bitmap and stores it on FaceSession. The expected
 * order is setImagePath, then loadImage, then cropImage, with setDisplayMatrix and restoreState
 * called around pause and resume.
 */
package zenlabex.vilo.im.logic.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.FileUtils;

/**
 * Loads a photo for cropping, keeps the decoded bitmap, EXIF rotation and display matrix across
 * pause and resume, and hands the cropped result to FaceSession.
 */
public class ImageCropper {
    private final static String TAG = ImageCropper.class.getSimpleName() + "_alex";

    private String imagePath;
    /**
     * EXIF rotation in degrees, read in loadImage. It is added to the caller's rotation when a
     * non-square crop is made.
     */
    private int baseRotation;
    /**
     * Saved by setDisplayMatrix and handed back unchanged to the listener in restoreState.
     */
    private Matrix displayMatrix;

    /**
     * These are weak references, so the garbage collector may clear the bitmaps once nothing else
     * holds them; restoreState decodes the display bitmap again in that case.
     */
    private WeakReference<Bitmap> displayBitmapRef;
    private WeakReference<Bitmap> cropBitmapRef;
    /**
     * Set after a successful crop and cleared by the next restoreState, which then calls
     * onReturnFromEdit if BeautyManager.enabled is true.
     */
    private boolean returnedFromEdit = false;

    private CropListener listener;

    public ImageCropper(CropListener listener) {
        this.listener = listener;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    public void loadImage() {
        Logger.catchVerbose(TAG, "image path:" + imagePath + ", is file exist:" + FileUtils.exists(imagePath));
        try {

            displayBitmapRef = new WeakReference<>(BitmapUtil.decodeFileOptimized(imagePath, 1024, 1024));
            Bitmap editBitmap = displayBitmapRef.get();
            // When the file is missing or decoding fails, only an error is logged; the listener is
            // not called and baseRotation keeps its earlier value.
            if (FileUtils.exists(imagePath) && editBitmap != null) {
                int displayBitmapWidth = editBitmap.getWidth();
                int displayBitmapHeight = editBitmap.getHeight();
                baseRotation = BitmapUtil.readExifRotation(imagePath);

                Logger.catchVerbose(TAG, "image baseRotate:" + baseRotation + " displayBitmapWidth: " + displayBitmapWidth + "  displayBitmapHeight: " + displayBitmapHeight);

                if (listener != null) {
                    listener.onBitmapLoaded(editBitmap,baseRotation);
                }

            } else {
                Logger.catchError(TAG, "Invalid pic!!!!!!!!");
            }

        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "error,Invalid pic!!!!!!!!", e);
        }
    }

    public void restoreState() {
        try {
            // Decodes again when the bitmap was never loaded, was collected or was recycled; the
            // EXIF rotation is not read again here.
            if (displayBitmapRef == null || displayBitmapRef.get() == null || displayBitmapRef.get().isRecycled()) {
                displayBitmapRef = new WeakReference<>(BitmapUtil.decodeFileOptimized(imagePath, 1024, 1024));
                Logger.catchVerbose(TAG, "onResume mDisPlayBitmap: " + displayBitmapRef);
            }
            if (listener != null) {
                Logger.catchVerbose(TAG, "restoreImageContent, base Rotation:" + baseRotation + ", displayMatrix:" + displayMatrix);
                listener.onRestoreContent(displayBitmapRef.get(), baseRotation, displayMatrix);
            }
            if (returnedFromEdit) {
                returnedFromEdit = false;
                Logger.catchVerbose(TAG, "back from EditLive, isCropSquare:" + BeautyManager.enabled);
                if (BeautyManager.enabled) {
                    listener.onReturnFromEdit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDisplayMatrix(Matrix matrix) {
        displayMatrix = matrix;
        Logger.catchVerbose(TAG, "onPause, matrix:" + matrix);

    }


    /**
     * Scales so the whole bitmap fits within outSize, then rotates. For a 2048 by 1536 source and
     * outSize 1024, scale is min(0.5, 0.667) = 0.5, giving 1024 by 768 before rotation. A null or
     * recycled source is returned as is, and null is returned if createBitmap throws.
     */
    private Bitmap scaleAndRotate(Bitmap srcBitmap, float outSize, int rotateDegrees) {

        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return srcBitmap;
        }
        float scale = Math.min(outSize / srcBitmap.getWidth(), outSize / srcBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate((float) rotateDegrees);
        matrix.postConcat(rotateMatrix);
        Bitmap outBitmap = null;
        try {
            outBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outBitmap;
    }


    public void cropImage(Bitmap cropedBitmap, int cropType, int rotationDegree) {
        try {
            // Type 0 fits the caller's cropped bitmap within 1024 by 1024. Any other type ignores
            // that bitmap and scales the whole display bitmap instead, rotated by (caller degrees
            // + EXIF rotation) mod 360, so 90 + 270 gives 0.
            if (cropType == 0) {
                Logger.catchVerbose(TAG, "type == TYPE_SQUARE");
                cropBitmapRef = new WeakReference<>(BitmapUtil.scaleToFill(cropedBitmap, 1024.0F, 1024.0F, ImageView.ScaleType.CENTER_INSIDE, false));
            } else {
                cropBitmapRef = new WeakReference<>(scaleAndRotate(displayBitmapRef.get(), 1024, (rotationDegree + baseRotation) % 360));
            }

            Bitmap outBitmap = cropBitmapRef.get();

            if (cropBitmapRef == null || outBitmap == null) {
                Logger.catchError(TAG, "outBitmap is  null!!!!");
                return;
            }

            // FaceSession receives only ARGB_8888. Bitmaps in other configs are copied, and
            // cropBitmapRef is moved to the copy so it refers to the bitmap actually stored.
            if (outBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
                FaceSession.getInstance().setBitmap(outBitmap);
            } else {
                Logger.catchVerbose(TAG, "outBitmap config:  " + outBitmap.getConfig());
                Bitmap convertBitmap = outBitmap.copy(Bitmap.Config.ARGB_8888, false);
                cropBitmapRef = new WeakReference<>(convertBitmap);
                FaceSession.getInstance().setBitmap(convertBitmap);
            }


            Logger.catchVerbose(TAG, "setPictureBitmap final bitmap w=" + FaceSession.getInstance().getBitmap().getWidth() + " h=" + FaceSession.getInstance().getBitmap().getHeight() + " config: " + FaceSession.getInstance().getBitmap().getConfig());

            if (listener != null) {
                listener.onCropped();
            }

            // Reached only after a bitmap was stored; a null result or an exception returns
            // earlier, so onCropped and this flag are skipped.
            returnedFromEdit = true;


            // Statistics are sent only when a valid group is selected, with square value 1 for
            // type 0 and 2 otherwise, paired with the group id.
            if (CaldaRenUtil.isValid(TieGroupState.getInstance().getGroup())) {
                if (cropType == 0) {
                    YoyoStatisticsAgent.reportWithPairs(21414, "square", "1", "group", TieGroupState.getInstance().getGroup().getGroup_id() + "");
                } else {
                    YoyoStatisticsAgent.reportWithPairs(21414, "square", "2", "group", TieGroupState.getInstance().getGroup().getGroup_id() + "");
                }
            }


        } catch (Exception e) {
            Logger.catchErrorWithThrowable(TAG, "cropImage error", e);
        }


    }



    public void release(){

    }

}
