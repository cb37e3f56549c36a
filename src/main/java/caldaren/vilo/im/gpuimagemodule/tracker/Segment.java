/*
 * Holds one shot's frame list, a start index defaulting to -1, and a ratio.
 */
package caldaren.vilo.im.gpuimagemodule.tracker;

import com.vallaria.jni.avffmpeg.HyperShot.HyperFrameInfo;

public class Segment
{
	public HyperFrameInfo frames[];
	public int startIdx;
	public double ratio;

	public Segment()
	{
		startIdx = -1;
	}
}
