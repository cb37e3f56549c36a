/*
 * Passes camera frames from the caller to a single background worker thread through a concurrent
 * queue, and wakes the worker with notify on this object. Frames that arrive before start, or
 * while no callback is set, go straight back to CameraProvider.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import com.vallaria.common.camera.CameraDataParam;
import com.vallaria.common.camera.CameraProvider;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CameraDataProcessLogic {
	FrameCallback callback;
	private Thread thread = null;
	final Queue<CameraDataParam> queue = new ConcurrentLinkedQueue<CameraDataParam>();
	boolean running = false;
	public int processMode = 1;

	CameraDataProcessLogic() {
		thread = new Thread(new CameraDataWorker(this), "CameraDataProcessLogic");
	}

	void setCallback(FrameCallback callback) {
		this.callback = callback;
	}

	/**
	 * The frame is offered before notify, so a worker woken here finds it on its next poll.
	 */
	void submitFrame(CameraDataParam param) {
		if (running && callback != null) {
			queue.offer(param);
			synchronized (this) {
				this.notify();
			}
		} else {
			CameraProvider.getInstance().recycleFrame(param, false);
		}
	}

	public void start() {
		// The running guard keeps repeated start calls from starting the same thread again.
		if(!running) {
			running = true;
			thread.start();
		}
	}

}
