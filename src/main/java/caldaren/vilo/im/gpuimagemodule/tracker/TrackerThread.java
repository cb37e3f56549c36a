/*
 * Tracks a sticker through one shot's frames with two native trackers that start at a common
 * index: one walks down toward index 0 on a helper thread, and the other walks up to the last
 * frame on the calling thread. track validates the shot and asks the player over the event bus to
 * load the needed frame range, blocking until it is ready. It then builds both TrackState jobs,
 * waits on their semaphores, frees the native trackers and joins the results into trackedFrames.
 * trackSegment reads each frame's pixels from the cache, tracks them, fills untracked frames by
 * interpolation and smooths the path.
 */
package caldaren.vilo.im.gpuimagemodule.tracker;

import android.os.Message;

import caldaren.vilo.im.gpuimagemodule.sticker.Keyframe;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;
import caldaren.vilo.im.player.EventYuvFilePlayer;

import com.solreno.geometry.CropRegion;
import com.vallaria.jni.avffmpeg.CdCacheNative;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.HyperShot.HyperFrameInfo;
import com.vallaria.jni.avffmpeg.NewTrackerNative;
import re.vilo.framework.event.EventBus;

import java.util.Vector;
import java.util.concurrent.Semaphore;

public class TrackerThread extends Thread
{
	/**
	 * Incremented and decremented around each run call and only reported in log lines.
	 */
	public static int activeCount;

	private ShotData data;
	private Keyframe sticker;
	private int shotIndex;

	/**
	 * Checked by the per-frame loop in trackSegment; set true when track rejects its input.
	 */
	private boolean stopped;
	/**
	 * Player position of the frame at index lookahead; track offsets frame indices by position -
	 * lookahead.
	 */
	private int position;
	/**
	 * Frames whose count is within this distance of the last tracked frame are skipped; the value
	 * also shrinks the miss threshold.
	 */
	private int countTolerance;
	private int lookahead;
	/**
	 * Applied to the frame size, the crop region and the 128-unit box size to get the tracking
	 * resolution.
	 */
	private float scale;
	private Vector<Keyframe> trackedFrames;

	/**
	 * Every frame from startIdx to the walk bound gets a keyframe, and results end in ascending
	 * frame order in both directions. state.done is released on return so that track can stop
	 * waiting.
	 */
	final void trackSegment(TrackState state)
	{
		if (state == null || state.trackerHandle == null)
		{
			if (state.done != null)
				state.done.release();
			return;
		}

		// Only the first two values (center x and y) are updated here, from output[2] and
		// output[5].
		float currentState[] = new float[5];
		float output[] = new float[9];
		state.results = new Vector<Keyframe>();
		System.arraycopy(state.initialState, 0, currentState, 0, currentState.length);

		NewTrackerNative.resetTracker(state.trackerHandle);
		// When reverse is true the walk goes up to the last frame, otherwise down to 0; the test
		// (i - trackBound) * increment <= 0 reads i >= 0 for increment -1.
		final int increment = state.reverse ? 1 : -1;
		final int trackBound = state.reverse ? state.frames.length - 1 : 0;
		int lastTrackedFrameIdx = state.startIdx;
		state.lastIdx = lastTrackedFrameIdx;

		int frameWidth = (int) (data.frameSize.width * scale);
		int frameHeight = (int) (data.frameSize.height * scale);

		// One byte per pixel: a single plane of width*height bytes is read per frame.
		byte[] yuvData = new byte[frameWidth * frameHeight];
		CropRegion regionCropped = new CropRegion(0.0f, 0.0f, frameWidth, frameHeight);
		if (data.cropRegion != null)
		{
			regionCropped.x = (int) (data.cropRegion.x * scale);
			regionCropped.y = (int) (data.cropRegion.y * scale);
			regionCropped.width = (int) (data.cropRegion.width * scale);
			regionCropped.height = (int) (data.cropRegion.height * scale);
		}

		byte[] croppedImage = null;
		if (data.cropRegion != null)
			croppedImage = new byte[(int) (regionCropped.width * regionCropped.height)];

		boolean failed = false;
		HyperFrameInfo lastFrame = null;
		int outOfOrderCount = 0;
		// Consecutive misses allowed: 5 when countTolerance is 0, otherwise
		// 5/(countTolerance+1)+1, so 3 for 1, 2 for 4 and 1 for 5 or more.
		int lostFrameThreshold = (countTolerance == 0) ? 5 : 5 / (countTolerance + 1) + 1;

		for (int i = state.startIdx; (i - trackBound) * increment <= 0 && !stopped; i += increment)
		{
			HyperFrameInfo frame = state.frames[i];

			boolean mirrored = false;

			// only frames whose count differs enough from the last processed frame are tracked
			if ((lastFrame == null || Math.abs(lastFrame.getCount() - frame.getCount()) > countTolerance)
					&& (!failed && ((i - state.limitIdx) * increment <= 0)))
			{
				// Reached only on the startIdx side of limitIdx and before failure; all other
				// frames keep the last position and stay unmarked.
				CdCacheNative.cdCacheReadFileSyn(yuvData, yuvData.length, (int) frame.getYUVDataIndex());

				byte image[] = yuvData;
				if (data.cropRegion != null)
				{
					// Copies the crop rectangle out of the full-width plane, starting at x +
					// y*frameWidth with stride frameWidth, into a buffer whose stride is the crop
					// width.
					ColorConversionNative.hhToolsCopyPlane(yuvData, (int) (regionCropped.x + regionCropped.y * frameWidth), frameWidth,
							croppedImage, 0, (int) regionCropped.width, (int) regionCropped.width, (int) regionCropped.height);
					image = croppedImage;
				}

				double confidence = NewTrackerNative.track(state.trackerHandle, image, (int) regionCropped.width, (int) regionCropped.height, currentState, output);

				// Marks the frame as tracked whatever its confidence; interpolation later fills
				// only unmarked frames.
				mirrored = true;
				// Only confident frames advance lastIdx, which bounds the range that is
				// interpolated and smoothed below.
				if (confidence > .5)
				{
					outOfOrderCount = 0;
					lastTrackedFrameIdx = i;
					state.lastIdx = lastTrackedFrameIdx;
				}
				else if (Math.abs(i - state.startIdx) > state.maxGap)
				{
					// Misses within maxGap of startIdx neither count nor reset the count; beyond
					// it, lostFrameThreshold misses in a row set failed for the rest of the walk.
					outOfOrderCount++;
					if (outOfOrderCount >= lostFrameThreshold)
						failed = true;
				}

				// The state moves even on low confidence.
				currentState[0] += output[2];
				currentState[1] += output[5];
				lastFrame = frame;
			}

			// The position is normalized by the region width and height, and the size is left at
			// 0.
			CropRegion rect = new CropRegion((float) (currentState[0] * 1.0 / state.width),
					(float) (currentState[1] * 1.0 / state.height), 0, 0);
			Keyframe current = state.sticker.copy();
			current.time = i;
			current.rect = rect;
			current.mirrored = mirrored;

			// Appending when walking up and inserting at 0 when walking down keeps results in
			// ascending frame order.
			if (state.reverse)
				state.results.add(current);
			else
				state.results.insertElementAt(current, 0);
		}

		if (!stopped)
		{
			// Walking up, index j is frame startIdx + j, so startIdx 10 and lastIdx 30 give 0..20;
			// walking down, index j is frame j, giving lastIdx..startIdx.
			int start = state.reverse ? 0 : state.lastIdx;
			int end = state.reverse ? state.lastIdx - state.startIdx : state.startIdx;

			int numFrames = end - start + 1;

			// With no confident frame, lastIdx still equals startIdx, which gives one frame.
			if (numFrames > 0)
				interpolateGaps(state.results, start, end);

			if (numFrames > 3)
			{
				// apply smoothing to the keyframe positions
				double[] data = new double[numFrames * 2];
				for (int j = start; j <= end; j++)
				{
					Keyframe k = state.results.get(j);
					data[(j - start) * 2] = k.rect.x;
					data[(j - start) * 2 + 1] = k.rect.y;
				}

				NewTrackerNative.smoothPath(data, numFrames, .025, .025);

				for (int j = start; j <= end; j++)
				{
					// Walking down, end is the start frame, and its position is kept unsmoothed.
					if (!state.reverse && j == end)
						continue;

					Keyframe k = state.results.get(j);
					k.rect.x = (float) data[(j - start) * 2];
					k.rect.y = (float) data[(j - start) * 2 + 1];
				}
			}

			// Drops the start frame from the upward list so that it appears only once after the
			// lists are joined.
			if (state.reverse && state.results.size() > 0)
				state.results.remove(0);

			if (!state.reverse)
				state.results.lastElement().mirrored = true;

		}

		if (state.done != null)
			state.done.release();
	}

	/**
	 * An unmarked first frame copies the next marked frame, or stays unmarked if there is none. An
	 * unmarked last frame copies the latest marked one. Each run of unmarked frames between two
	 * marked ones is set from the positions and times at both ends, so the marks T,F,F,T set
	 * frames 1 and 2 from frames 0 and 3.
	 */
	private void interpolateGaps(Vector<Keyframe> track, int start, int end)
	{
		int lastNTF = start;
		for (int i = start; i <= end; i++)
		{
			Keyframe cur = track.elementAt(i);

			// first frame unmarked: take the position of the next marked frame
			if (i == start && !cur.mirrored)
			{
				for (int j = start + 1; j <= end; j++)
				{
					Keyframe nextNTF = track.elementAt(j);
					if (nextNTF.mirrored)
					{
						cur.rect = new CropRegion(nextNTF.rect);
						cur.mirrored = true;
						break;
					}
				}
			}

			// last frame unmarked: take the position of the last marked frame
			if (i == end && !cur.mirrored)
			{
				Keyframe nextNTF = track.elementAt(lastNTF);
				cur.rect = new CropRegion(nextNTF.rect);
				cur.mirrored = true;
			}

			if (cur.mirrored)
			{
				if (i > lastNTF)
				{
					Keyframe lastNTFKeyframe = track.elementAt(lastNTF);
					lastNTF++;

					for (; lastNTF < i; lastNTF++)
					{
						Keyframe cur2 = track.elementAt(lastNTF);
						float x = (float) (lastNTFKeyframe.rect.x + (cur2.time - lastNTFKeyframe.time)
								/ (cur.time - lastNTFKeyframe.time)
								* (cur.rect.x - lastNTFKeyframe.rect.x));
						float y = (float) (lastNTFKeyframe.rect.y + (cur2.time - lastNTFKeyframe.time)
								/ (cur.time - lastNTFKeyframe.time)
								* (cur.rect.y - lastNTFKeyframe.rect.y));
						cur2.rect.x = x;
						cur2.rect.y = y;
						cur2.mirrored = true;
					}
				}

				lastNTF = i;
			}
		}
	}

	/**
	 * Runs track for the configured shot and sticker, logging the tracker count before and after.
	 */
	public void run()
	{
		activeCount++;
		GlErrorLog.warn("hyper tracker start in thread:" + Thread.currentThread().getId()
				+ " (current number of trackers:" + activeCount + ")");
		track(shotIndex, sticker);
		activeCount--;
		GlErrorLog.warn("hyper tracker end in thread:" + Thread.currentThread().getId()
				+ " by manual stop: "+stopped+" (current number of trackers:" + activeCount + ")");

	}

	public void track(int shotIdx, Keyframe sticker)
	{
			// Marks the thread stopped and returns when data or frames are missing or shotIdx
			// falls outside the shot time index.
			if (data == null || !data.hasFrames() || data.getFrames() == null
				|| data.getRushesInfo() == null || shotIdx < 0 || shotIdx >= data.getRushesInfo().getShotTimeIdx().length)
	{
		stopped = true;
		return;
	}

	Segment segment = data.getSegments().get(shotIdx);
	HyperFrameInfo[] frames = segment.frames;

	// For 100 frames with ratio 1.0, requestedIdx is 61 and forwardMaxGap is 61.
	int requestedIdx = (int)(frames.length * 0.6f / segment.ratio + 1.0);
	int forwardMaxGap = Math.min(frames.length, requestedIdx);
	// The zero multiplier makes the first operand 1, so backwardMaxGap is 1 unless lookahead is
	// smaller, and regionSize in the example is 60.
	int backwardMaxGap = Math.min((int)(frames.length * 0.0f / segment.ratio + 1.0), lookahead);

	int regionSize = forwardMaxGap - backwardMaxGap;

	CropRegion rect = sticker.rect;

	// The center is scaled by the region size below, matching the normalized positions that
	// trackSegment writes.
	float[] origCurrentState = new float[] {
			rect.x + rect.width / 2f,
			rect.y + rect.height / 2f,
			128f * scale,
			128f * scale, 0f };

	int regionWidth = (int) (data.cropRegion.width * scale);
	int regionHeight = (int) (data.cropRegion.height * scale);
			origCurrentState[0] *= regionWidth;
			origCurrentState[1] *= regionHeight;

	// limit index for the forward tracker
	int midIdx = lookahead - backwardMaxGap;
	int endIdx = frames.length - 1;


			// load data
			long start = System.currentTimeMillis();
			Semaphore m = new Semaphore(0);
			// With position 500, lookahead 30, midIdx 29 and 100 frames, the request covers [499,
			// 570).
			int startFrame = position - lookahead + midIdx;
			int endFrame = position - lookahead + endIdx + 1;
			GlErrorLog.verbose("track data region [" +startFrame+", "+endFrame+")");
			// Message 100 carries the range and the semaphore, and acquire blocks until the
			// receiver releases it; on interruption the tracking still goes ahead.
			EventBus.post(new EventYuvFilePlayer(Message.obtain(null,100,startFrame, endFrame, m)));
			try {
				m.acquire();
				GlErrorLog.verbose("track data cost:"+(System.currentTimeMillis() - start));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}


	// The downward job starts at lookahead and tracks only down to midIdx, while the upward job
	// tracks up to endIdx and counts misses only beyond regionSize.
	TrackState stateForward = new TrackState(this, origCurrentState, frames, lookahead, midIdx, regionWidth, regionHeight,
			rect, sticker, backwardMaxGap, false);
	// start state for the backward tracker
	TrackState stateBackward = new TrackState(this, origCurrentState, frames, lookahead, endIdx, regionWidth, regionHeight,
			rect, sticker, regionSize, true);


	// The helper thread runs the downward job while this thread runs the upward one; both only
	// copy the shared initial state array.
	Thread backwardTrackThread = new Thread(new TrackRunner(this, stateForward), "HypterTrackerThread");

	backwardTrackThread.setPriority(Thread.MAX_PRIORITY);
			backwardTrackThread.start();

			trackSegment(stateBackward);

	try
	{
		// The finally block frees both native trackers even when the wait is interrupted.
		stateForward.done.acquire();
		stateBackward.done.acquire();
	}
	catch (InterruptedException e)
	{
		e.printStackTrace();
	}
	finally
	{
		stateForward.release();
		stateBackward.release();
	}

	if (stopped)
		return;

	// Because the upward list drops its start frame, trackedFrames index equals frame index.
	int forwardLastIdx = stateForward.lastIdx;
	int backwardLastIdx = stateBackward.lastIdx;

	trackedFrames = new Vector<Keyframe>();
	trackedFrames.addAll(stateForward.results);
	trackedFrames.addAll(stateBackward.results);

	// Runs when either tracker lost confidence more than 2 frames short of its limit.
	if (Math.abs(forwardLastIdx - midIdx) > 2 || Math.abs(backwardLastIdx - endIdx) > 2)
	{
		Keyframe backwardFirstFrame = trackedFrames.firstElement();
		Keyframe backwardLastFrame = trackedFrames.lastElement();
		Keyframe forwardLastFrame = trackedFrames.elementAt(forwardLastIdx);
		Keyframe backwardNextFrame = trackedFrames.elementAt(backwardLastIdx);
		double resultGapTime = Math.abs(backwardNextFrame.time - forwardLastFrame.time);

		// Time values are frame indices here. A distance of 10 leaves 14 to spread, 7 on each
		// side; if the later side has only 3, the earlier side takes up to 11.
		if (resultGapTime < 24.0)
		{
			double gapTime = 24.0 - resultGapTime;
			double prevGapTime = forwardLastFrame.time - backwardFirstFrame.time;
			double nextGapTime = backwardLastFrame.time - backwardNextFrame.time;
			double prevGap = Math.min(gapTime / 2.f, prevGapTime);
			double nextGap = Math.min(gapTime - prevGap, nextGapTime);

			if (gapTime - prevGap > nextGapTime)
			{
				prevGap = Math.min(gapTime - nextGap, prevGapTime);
			}

			// mark all directly before the gap as mirrored
			for (int i = forwardLastIdx - 1; i >= 0; i--)
			{
				// The first frame past prevGap is still marked before the loop stops, and only the
				// flag changes, not the position.
				Keyframe prev = trackedFrames.elementAt(i);
				prev.mirrored = true;
				if (forwardLastFrame.time - prev.time > prevGap)
					break;
			}

			// mark all after the gap as mirrored
			for (int i = backwardLastIdx + 1; i < trackedFrames.size(); i++)
			{
				Keyframe next = trackedFrames.elementAt(i);
				next.mirrored = true;
				if (next.time - backwardNextFrame.time > nextGap)
					break;
			}
		}
	}
	}

}
