/*
 * Counts each frame passing through, like FrameCountFilter, but the count can be zeroed, so each
 * playback loop starts from 0.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import com.solreno.filter.ImageFilter;

public class ResettableFrameCountFilter extends ImageFilter {

	private int frameCount = 0;

	public int getFrameCount() {
		return frameCount;
	}

	public void resetFrameCount() {
		frameCount = 0;
	}

	@Override
	public void newFrameReady(double timeStamp, int frameIndex) {
		frameCount++;
		super.newFrameReady(timeStamp, frameIndex);
	}
}
