/*
 * Wraps one pooled JniByteArray that NPARecorder Unrefs when clearing its queue.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import com.vallaria.jni.avffmpeg.JniByteArray;

class PooledFrame {
	public JniByteArray pooledBuffer;
}
