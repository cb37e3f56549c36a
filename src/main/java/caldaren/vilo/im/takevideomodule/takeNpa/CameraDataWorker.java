/*
 * Runs the worker thread's loop. It takes frames off the owner's queue, recycles each through
 * CameraProvider, and hands it to the callback while holding a reference on its native buffer.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import com.vallaria.common.camera.CameraDataParam;
import com.vallaria.common.camera.CameraProvider;

import re.vilo.framework.logging.Logger;

class CameraDataWorker implements Runnable {
	final CameraDataProcessLogic owner;
	CameraDataParam currentFrame;

	CameraDataWorker(CameraDataProcessLogic logic) {
		owner = logic;
	}

	@Override
	public void run() {
		while (true) {
			currentFrame = owner.queue.poll();

			if (currentFrame == null) {
				synchronized (owner) {
					try {
						// Waits at most one second, so the running flag is rechecked even if no
						// notify arrives. The loop ends only after an empty poll finds running
						// false.
						owner.wait(1000);
					} catch (InterruptedException e) {
						Logger.catchException("CameraDataProcessLogic", e);
					}
				}
				if (!owner.running) {
					break;
				}
				continue;
			}

			// processMode 0 asks for a copied buffer
			CameraProvider.getInstance().recycleFrameWithCopy(currentFrame, owner.callback != null,
					owner.processMode == 0);

			if (owner.callback != null) {
				// Ref before and Unref after keep the native buffer referenced for the whole
				// callback.
				currentFrame.jniBuffer.Ref();
				owner.callback.onFrame(13, null, 0, currentFrame, 0);
				currentFrame.jniBuffer.Unref();
			}
		}
	}
}
