package zenlabex.vilo.im.ui.cropimage.view;

/**
 * notify the Crop type on viewpager
 */
public interface CropTypeListener {
    /**
     * pos is the pager index: 0 is Original and 1 is Square.
     */
    void onCropTypeSelected(final int pos);
}
