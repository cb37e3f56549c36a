/*
 * Receives each processed frame; CameraDataWorker passes the frame as asset and frameData as null.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

interface FrameCallback {
	void onFrame(int msg, byte[] frameData, int timeStampSec, Object asset, int procpathType);
}
