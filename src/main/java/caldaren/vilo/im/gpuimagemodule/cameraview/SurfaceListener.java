/*
 * Forwards the preview TextureView's surface lifecycle to CameraSurfaceManager.surfaceReady, which
 * its frame listener checks before it queues any work.
 */
package caldaren.vilo.im.gpuimagemodule.cameraview;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {
  final CameraSurfaceManager owner;
  SurfaceListener(CameraSurfaceManager owner) {
    this.owner = owner;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    owner.surfaceReady = true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    owner.surfaceReady = false;
    // Returning true lets the TextureView release the SurfaceTexture itself after this call.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }
}
