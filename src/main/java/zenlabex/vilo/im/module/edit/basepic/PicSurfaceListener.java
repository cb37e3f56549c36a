/*
 * Connects the preview TextureView to BaseEditPicFragment: the first time the surface becomes
 * available it calls onSurfaceAvailable, then sets surfaceReady, which enables pausing in onPause.
 */
package zenlabex.vilo.im.module.edit.basepic;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class PicSurfaceListener implements TextureView.SurfaceTextureListener {

	final BaseEditPicFragment fragment;

	PicSurfaceListener(BaseEditPicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// The flag is set after the hook and nothing here clears it, so later availability
		// callbacks skip the hook.
		if (!fragment.surfaceReady) {
			fragment.onSurfaceAvailable();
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
