/*
 * Describes one direction of a tracking job. The constructor creates a native tracker handle and
 * stores the initial five-value state, the frame array, the start and limit indices, the region
 * size, the keyframe template and a semaphore that trackSegment releases when it finishes.
 * trackSegment fills results and lastIdx. release frees the native tracker, and finalize calls it
 * again as a fallback.
 */
package caldaren.vilo.im.gpuimagemodule.tracker;

import caldaren.vilo.im.gpuimagemodule.sticker.Keyframe;

import com.solreno.geometry.CropRegion;
import com.vallaria.jni.avffmpeg.HyperShot.HyperFrameInfo;
import com.vallaria.jni.avffmpeg.NewTrackerNative;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.Semaphore;

class TrackState
{
	final TrackerThread owner;
	public ByteBuffer trackerHandle;
	public float[] initialState;
	public HyperFrameInfo frames[];
	public int startIdx;
	public int width, height;
	public int limitIdx;
	public CropRegion region;
	public Semaphore done;
	public Vector<Keyframe> results;
	public Keyframe sticker;
	public int lastIdx;
	/**
	 * Low-confidence frames within this distance of startIdx are never counted toward failure.
	 */
	public int maxGap;
	public boolean reverse;

	public TrackState(TrackerThread hyperTrackerThread, float[] fState, HyperFrameInfo[] h, int sIdx, int lIdx, int w, int hh,
			CropRegion cRegion, Keyframe sticker, int gp, boolean rv)
	{
		owner = hyperTrackerThread;
		reverse = true;
		trackerHandle = NewTrackerNative.newTracker();
		NewTrackerNative.setScaleFactor(trackerHandle, 1.f);

		initialState = fState;
		frames = h;
		startIdx = sIdx;
		limitIdx = lIdx;
		width = w;
		height = hh;
		region = cRegion;
		this.sticker = sticker;
		// Starts with zero permits, so a waiter in track blocks until trackSegment releases it.
		done = new Semaphore(0);
		lastIdx = startIdx;
		results = new Vector<Keyframe>();
		maxGap = gp;
		reverse = rv;
	}

	protected void finalize() throws Throwable
	{
		super.finalize();

		release();
	}

	public synchronized void release()
	{
		// The null check makes release idempotent, since both track and finalize call it.
		if (trackerHandle != null)
		{
			NewTrackerNative.destroyTracker(trackerHandle);
			trackerHandle = null;
		}
	}
}
