/*
 * Surface listener that setupContainer gives to the container. Size changes and texture updates
 * are ignored, and onSurfaceTextureDestroyed returns false.
 */
package zenlabex.vilo.im.module.edit.basevideo;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

    final BaseEditVideoFragement fragment;

    VideoSurfaceListener(BaseEditVideoFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Nothing here clears surfaceReady, so setupFilters runs only on the first available
        // surface, even if the surface is created again later.
        if (!fragment.surfaceReady) {
            fragment.setupFilters();
        }
        fragment.surfaceReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
