/*
 * Feeds camera frames into the GPU pipeline through an OES texture. startGl() and stopGl() run on
 * the shared dispatch queue to create or release the texture's SurfaceTexture and to start or stop
 * the preview into it. Each frame the texture signals is handled on that queue too, where the
 * texture coordinates follow the camera's rotation and flip before CameraSource processes the
 * frame. surfaceReady, set by SurfaceListener, gates frames, and cameraActive keeps starts and
 * stops from repeating.
 */
package caldaren.vilo.im.gpuimagemodule.cameraview;

import android.graphics.SurfaceTexture;
import android.os.Message;

import caldaren.vilo.im.gpuimagemodule.util.TextureRotationUtil;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;

import com.solreno.DispatchQueue;
import com.solreno.geometry.ImageSize;
import com.solreno.outputs.GPUImageView;
import com.solreno.source.CameraSource;
import com.vallaria.common.camera.CameraDataParameters;
import com.vallaria.common.camera.CameraProvider;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

/**
 * 相机环境管理.
 */

public class CameraSurfaceManager {

  protected final String tag = CameraSurfaceManager.class.getSimpleName();
  private SurfaceTexture surfaceTexture = null;
  private boolean cameraActive = false;
  private int textureId;
  boolean surfaceReady = false;

  /**
   * initialize camera surface manager.
   */
  @SuppressWarnings("deprecation")
  public CameraSurfaceManager() {
    // On each preview size report, posts message 107 with the width and height as its arguments,
    // then sizes CameraSource by the provider's display dimensions rather than the reported ones.
    CameraProvider.getInstance().setPreviewListener((width, height) -> {
      EventBus
          .post(new MessageEvent(
              Message.obtain(null, 107, width, height)));
      CameraSource.getInstance().setInputSize(
          new ImageSize(CameraProvider.getInstance().getDisplayWidth(),
              CameraProvider.getInstance().getDisplayHeight()));
    });
  }

  /**
   * initialize surface for user watching.
   */
  public void bindPreview(GPUImageView gpuPreview) {
    if (gpuPreview == null) {
      return;
    }

    gpuPreview.setSurfaceTextureListener(new SurfaceListener(this));
  }

  private void bindFrameListener() {
    if (surfaceTexture == null) {
      return;
    }

    surfaceTexture.setOnFrameAvailableListener((SurfaceTexture texture) -> {
      // Checked on the calling thread before anything is queued, so no work is queued while the
      // view surface is absent.
      if (!surfaceReady) {
        return;
      }

      DispatchQueue.runOnSharedQueueAsync(() -> {
        // Checked again on the queue, because stopGl() may have released the texture or stopped
        // the camera between the frame signal and this task.
        if (!cameraActive || surfaceTexture == null) {
          Logger.catchError(tag, "mCameraActive: " + cameraActive + ", oes surface texture is null?" +
              (surfaceTexture == null));
          return;
        }
        CameraDataParameters param = CameraProvider.getInstance().getDataParameters();
        if (param != null) {
          // Inverts the camera rotation: rotate 90 gives 270, and rotate 0 gives 360, which the
          // modulo below brings back to 0.
          int rotation = 360 - param.rotate;
          float[] texcoord = TextureRotationUtil.getTextureCoordinates(rotation % 360, false, param.flipHorizontal);
          CameraSource.getInstance()
              .setTextureCoordinates(texcoord);
        }

        long beginTime = System.currentTimeMillis();
        // Latches the newest camera image into the OES texture before CameraSource renders it,
        // stamped with the time taken just before.
        surfaceTexture.updateTexImage();
        CameraSource.getInstance().processFrame(beginTime);
      });
    });
  }

  /**
   * create camera context.
   */
  public void startGl() {
    DispatchQueue.runOnSharedQueueAsync(() -> {
      try {
        if (CameraProvider.getInstance().getCameraMode() == CameraProvider.MODE_LARGE) {
          CameraSource.getInstance().setInputSize(
              new ImageSize(720, 1280));
        } else {
          CameraSource.getInstance().setInputSize(
              new ImageSize(720, 1280));
        }
        textureId = CameraSource.createOesTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        // The listener is attached before the preview starts so the first frames are handled.
        bindFrameListener();
        startCamera();

      } catch (Exception e) {
        Logger.catchErrorWithThrowable(tag, "mGLTextureView is null ", e);
      }
    });
  }

  /**
   * release surface and stop camera in queue.
   */
  public void stopGl() {
    DispatchQueue.runOnSharedQueueAsync(() -> {
      try {
        Logger.catchVerbose(tag, " mCameraActive: " + cameraActive);
        if (surfaceTexture != null) {
          surfaceTexture.release();
          surfaceTexture = null;
        }
        stopCamera();

      } catch (Exception e) {
        Logger.catchErrorWithThrowable(tag, "onPause, mGLTextureView is null ", e);
      }
    });
  }


  private int stopCamera() {
    if (!cameraActive) {
      return 0;
    }
    cameraActive = false;

    caldaren.vilo.im.cameramodule.CameraProvider cameraMgr = caldaren.vilo.im.cameramodule.CameraProvider.getInstance();
    cameraMgr.stopPreview();
    return 0;
  }

  private int startCamera() {
    if (cameraActive) {
      return 0;
    }

    cameraActive = true;
    caldaren.vilo.im.cameramodule.CameraProvider cameraMgr = caldaren.vilo.im.cameramodule.CameraProvider.getInstance();
    cameraMgr.startPreview(CameraProvider.getInstance().getCameraMode(), surfaceTexture);
    return 0;
  }

}
