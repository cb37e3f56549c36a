/*
 * Applies beauty filtering to one still bitmap. The constructor chains PictureInput, face
 * detection, BeautyFilter and a capturing TextureFilter. capture() renders asynchronously and
 * passes the resulting bitmap, with the face info from the renderer's frame chain, to the
 * callback. An invalid bitmap leaves every field null, so capture() and release() then do nothing.
 */
package caldaren.vilo.im.gpuimagemodule.imageprocess;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.beauty.BeautyFilter;
import caldaren.vilo.im.gpuimagemodule.filter.face.ImageFaceFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.PictureInput;
import com.solreno.TextureFilter;

/**
 * Beauty processor.
 */
public class FaceBeautyProcessor {

  private PictureInput gpuImage;
  private BeautyFilter beautyFilter;
  private TextureFilter renderer;
  private ImageFaceFilter faceSource;

  /**
   * Constructor.
   *
   * @param bitmap input bitmap
   */
  public FaceBeautyProcessor(Bitmap bitmap) {
    if (!CaldaRenUtil.isValid(bitmap)) {
      return;
    }

    this.gpuImage = new PictureInput(bitmap, false);
    this.faceSource = new ImageFaceFilter(bitmap);
    this.beautyFilter = new BeautyFilter();
    this.renderer = new TextureFilter();
    // Starting values are no smoothing or reshaping, with whiten and ruddy at 0.2;
    // setBeautyLevels() may change them afterwards.
    beautyFilter.setSmooth(0f);
    beautyFilter.setWhiten(0.2f);
    beautyFilter.setRuddy(0.2f);
    beautyFilter.setEyeEnlarge(0f);
    beautyFilter.setFaceSlim(0f);
    beautyFilter.setJawSlim(0f);
    gpuImage.addTarget(faceSource);

    faceSource.addTarget(beautyFilter);
    beautyFilter.addTarget(renderer);
    renderer.prepareCapture();
  }

  /**
   * generate beauty result.
   *
   * @param callback callback
   */
  public void capture(ProcessResultCallback callback) {
    if (gpuImage == null) {
      return;
    }
    gpuImage.processAsync(() -> {
      Bitmap result = renderer.getBitmap();
      if (callback != null) {
        // With a null callback the image is still rendered, but the result is dropped.
        callback.onResult(result, FrameInfoUtil.getFaceInfo(renderer.getFrameInfo()));
      }
    });
  }

  /**
   * set beauty params.
   *
   * @param beauty beauty level
   * @param jaw jaw level
   */
  public void setBeautyLevels(int beauty, int jaw) {
    beautyFilter.setBeautyLevel(beauty);
    beautyFilter.setShapeLevel(jaw);
  }

  /**
   * release.
   */
  public void release() {
    if (gpuImage != null) {
      gpuImage.destroy();
    }
    if (beautyFilter != null) {
      beautyFilter.onDestroy();
    }
  }

}
