/*
 * A Runnable that applies a given display matrix to the fragment's photo view attacher, and does
 * nothing if the matrix is null; onRestoreContent posts it to the UI thread.
 */
package zenlabex.vilo.im.ui.cropimage.fragment;

import android.graphics.Matrix;

class ApplyMatrixTask implements Runnable {

    final CropImageFragment fragment;
    final Matrix matrix;

    ApplyMatrixTask(CropImageFragment fragment, Matrix matrix) {
        this.fragment = fragment;
        this.matrix = matrix;
    }

    @Override
    public void run() {
        if (matrix != null) {
            fragment.photoViewAttacher.setDisplayMatrix(matrix);
        }
    }
}
