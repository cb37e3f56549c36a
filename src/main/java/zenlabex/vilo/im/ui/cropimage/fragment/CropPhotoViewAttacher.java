package zenlabex.vilo.im.ui.cropimage.fragment;

import android.graphics.Matrix;
import android.widget.ImageView;

import java.lang.reflect.Field;

import re.vilo.framework.logging.Logger;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * PhotoView 1.2.4's attacher with the two members the crop screen needs that this version lacks:
 * a base rotation kept across update(), and a copy of the user's own (supplementary) matrix, the
 * one that setDisplayMatrix takes back.
 */
class CropPhotoViewAttacher extends PhotoViewAttacher {
    private float baseRotation;

    CropPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    /**
     * Rotates the picture by the given degrees, e.g. its EXIF rotation, under every later update.
     */
    void setBaseRotation(float degrees) {
        // Kept in (-360, 360): 450 becomes 90, and -90 stays -90 because Java's remainder keeps
        // the sign.
        baseRotation = degrees % 360;
        update();
    }

    @Override
    public void update() {
        // The base rotation is applied again after every parent update, so a refresh never drops
        // it.
        super.update();
        // At zero nothing is added, so an unrotated picture gets the parent's update unchanged.
        if (baseRotation != 0) {
            setRotationBy(baseRotation);
        }
    }

    /**
     * Copies the matrix of the user's pan, zoom and rotation into the argument.
     */
    void getSuppMatrix(Matrix matrix) {
        try {
            // The private field is read by name; if it cannot be read, the failure is logged and
            // the argument is left as it was.
            Field field = PhotoViewAttacher.class.getDeclaredField("mSuppMatrix");
            field.setAccessible(true);
            matrix.set((Matrix) field.get(this));
        } catch (Exception e) {
            Logger.catchException("CropPhotoViewAttacher", e);
        }
    }
}
