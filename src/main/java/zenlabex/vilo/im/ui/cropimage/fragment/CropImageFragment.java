/*
 * Shows an image for cropping. An ImageCropper presenter loads or restores the bitmap and calls
 * back into onBitmapLoaded or onRestoreContent, which place it in a PhotoView driven by
 * CropPhotoViewAttacher. The type pager switches between a fitted, non-zoomable view and a
 * zoomable centre-cropped view, and the rotation buttons accumulate an angle. The OK button passes
 * the visible bitmap, or null, to the presenter together with the mode and angle. The display
 * matrix is stored on the presenter during onPause and applied again after layout and on restore;
 * onCropped pauses the face session and ends navigation.
 */
package zenlabex.vilo.im.ui.cropimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.logic.crop.CropListener;
import zenlabex.vilo.im.logic.crop.ImageCropper;
import zenlabex.vilo.im.ui.cropimage.view.CropImageTypePagerView;
import zenlabex.vilo.im.ui.cropimage.view.CropTypeListener;
import zenlabex.vilo.im.ui.startguide.holder.StartGuideHolder;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ui.UiThread;

import uk.co.senab.photoview.PhotoView;

public class CropImageFragment extends NavigationFragment implements View.OnClickListener, CropListener, CropTypeListener {
    private static final String TAG = "CropImageFragment";

    private PhotoView photoView;
    private ImageView whiteForeground;

    ImageCropper presenter;
    CropPhotoViewAttacher photoViewAttacher;

    private String imagePath;
    private ImageView moveGuide;
    private CropImageTypePagerView typePagerView;

    private int cropType = 0;
    private int rotation = 0;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        imagePath = getArguments().getString("extra_image_path", "");
        // A value in saved state overrides the argument, so a recreated fragment reopens the same
        // image.
        if (state != null && state.containsKey("extra_image_path")) {
            imagePath = state.getString("extra_image_path");
        }
        // The presenter must exist before createContentView runs, because that method calls
        // loadImage on it.
        presenter = new ImageCropper(this);
        presenter.setImagePath(imagePath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("extra_image_path", imagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View createContentView(ViewGroup container, Bundle icicle) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_crop_image, null);
        initViews(rootView);

        // loadImage runs after initViews, so photoView and photoViewAttacher are already set when
        // the load callbacks use them.
        presenter.loadImage();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.restoreState();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The attacher's supplementary matrix is copied into a new Matrix and stored on the
        // presenter. CropImageLayoutListener later reads it back through getDisplayMatrix.
        Matrix matrix = new Matrix();
        photoViewAttacher.getSuppMatrix(matrix);
        presenter.setDisplayMatrix(matrix);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
        photoViewAttacher.cleanup();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.media_layout).getLayoutParams().height = DensityUtils.getScreenWidth();

        photoView = (PhotoView) rootView.findViewById(R.id.image_content);
        photoViewAttacher = new CropPhotoViewAttacher(photoView);

        whiteForeground = (ImageView) rootView.findViewById(R.id.image_white_foreground);
        moveGuide = (ImageView) rootView.findViewById(R.id.move_guide);

        typePagerView = (CropImageTypePagerView) rootView.findViewById(R.id.mode_layout);
        typePagerView.setListener(this);

        rootView.findViewById(R.id.whole_layout).setOnClickListener(this);
        rootView.findViewById(R.id.back_icon).setOnClickListener(this);
        rootView.findViewById(R.id.ok_icon).setOnClickListener(this);
        rootView.findViewById(R.id.ccw_btn).setOnClickListener(this);
        rootView.findViewById(R.id.cw_btn).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_layout).setOnClickListener(this);
        whiteForeground.setOnClickListener(this);

        // The listener is never removed, so it reapplies the presenter's stored matrix after every
        // later layout pass as well.
        ViewTreeObserver observer = photoView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new CropImageLayoutListener(this));
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int width) {
        photoView.setImageBitmap(bitmap);
        photoViewAttacher.setBaseRotation(width);

        // A freshly loaded image always starts in position 0, the fitted mode. A restored image
        // instead keeps its saved matrix.
        onCropTypeSelected(0);
    }

    @Override
    public void onRestoreContent(Bitmap bitmap, int width, Matrix displayMatrix) {
        photoView.setImageBitmap(bitmap);
        photoViewAttacher.setBaseRotation(width);

        // The matrix is posted rather than applied at once, so it takes effect after the current
        // call has set the new bitmap.
        UiThread.post(new ApplyMatrixTask(this, displayMatrix));
    }

    @Override
    public void onReturnFromEdit() {
        typePagerView.setCurrentPosition(0);

        onCropTypeSelected(0);
    }

    @Override
    public void onCropTypeSelected(int position) {
        Logger.catchVerbose(TAG, "onCropTypeSelected position:" + position);
        if (position == 0) {
            photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoViewAttacher.setZoomable(false);
            photoViewAttacher.update();
            cropType = 1;
            rotation = 0;
        } else {
            photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoViewAttacher.setZoomable(true);
            photoViewAttacher.update();
            cropType = 0;
            rotation = 0;

            showMoveGuide();
        }
    }

    public void showMoveGuide() {
        // The guide is shown only the first time, tracked by a stored flag. The hide task is still
        // posted on every call, but hideMoveGuide does nothing when the guide is not visible.
        if (!StartGuideHolder.getBoolean("has_show_image_crop_move_guide")) {
            StartGuideHolder.putBoolean("has_show_image_crop_move_guide", true);
            whiteForeground.setVisibility(View.VISIBLE);
            moveGuide.setVisibility(View.VISIBLE);
        }
        // 3秒后消失
        UiThread.postDelayed(new HideGuideTask(this), 3000L);
    }

    final void hideMoveGuide() {
        if (moveGuide.getVisibility() == View.VISIBLE) {
            moveGuide.setVisibility(View.GONE);
            whiteForeground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCropped() {
        FaceSession.getInstance().setPaused(true);

        NavigationManager.getInstance().onDestroyNavigation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                // Back and OK are throttled through CaldaRenUtil.isClickAllowed2s; the rotation
                // buttons are not.
                if (!CaldaRenUtil.isClickAllowed2s()) {
                    return;
                }
                slideBack();
                break;
            case R.id.ok_icon:
                if (CaldaRenUtil.isClickAllowed2s()) {
                    // cropType 0 (Square) crops from the visible rectangle bitmap. cropType 1
                    // passes null, so the presenter gets only the mode and rotation.
                    if (cropType == 0) {
                        photoView.setDrawingCacheEnabled(false); // force rebuild
                        // cache
                        photoView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = photoViewAttacher.getVisibleRectangleBitmap();
                        presenter.cropImage(bitmap, cropType, rotation);
                    } else {
                        presenter.cropImage(null, cropType, rotation);
                    }
                }
                break;
            case R.id.ccw_btn:
                photoViewAttacher.setRotationBy(-90.0F);
                // rotation accumulates without wrapping: three clockwise taps give 270, and a
                // fourth gives 360. It is reset only when a crop type is selected.
                rotation -= 90;
                break;
            case R.id.cw_btn:
                photoViewAttacher.setRotationBy(90.0F);
                rotation += 90;
                break;
            case R.id.image_white_foreground:
                hideMoveGuide();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // Returns false for every key code, including back, so this fragment never consumes a key
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return false;
    }
}
