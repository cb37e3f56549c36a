/*
 * Methods through which CropVideoFragment, which passes itself to CropVideoPresenter, receives
 * video load, thumbnail, size, duration and crop results; the fragment posts each method's view
 * work to the UI thread.
 */
package zenlabex.vilo.im.ui.cropvideo.presenter;

import caldaren.vilo.im.takevideomodule.takeNpa.NPAVideoDataModel;

import java.util.ArrayList;

public interface CropVideoCallback {
    public void onThumbnails(ArrayList<String> thumbnailNames);

    public void showThumbnail(int index, String path);

    public void onDurationLoaded(float duration);

    public void onTooShort();

    public void onImportFailed();

    /**
     * rotation is in degrees; the fragment swaps width and height when it is 90 or 270.
     */
    public void onVideoSize(int width, int height, int rotation);

    public void onPrepared();

    public void onCropStart();

    public void onCropProgress(int progress);

    public void onCropFailed();

    public void onEditReady(String videoPath, NPAVideoDataModel npaModel);
}
