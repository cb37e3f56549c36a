/*
 * Called on each global layout pass. Once the presenter holds a stored display matrix, it
 * reapplies that matrix to the fragment's attacher; with no presenter or no matrix it does
 * nothing.
 */
package zenlabex.vilo.im.ui.cropimage.fragment;

import android.view.ViewTreeObserver;

class CropImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CropImageFragment fragment;

    CropImageLayoutListener(CropImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.presenter != null && fragment.presenter.getDisplayMatrix() != null) {
            fragment.photoViewAttacher.setDisplayMatrix(fragment.presenter.getDisplayMatrix());
        }
    }
}
