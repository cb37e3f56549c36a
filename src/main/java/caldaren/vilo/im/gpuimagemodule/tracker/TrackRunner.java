/*
 * Runnable that runs one TrackState through its owner's trackSegment, so that one tracking
 * direction can run on another thread.
 */
package caldaren.vilo.im.gpuimagemodule.tracker;

class TrackRunner implements Runnable
{
	final TrackerThread owner;
	final TrackState task;

	TrackRunner(TrackerThread hyperTrackerThread, TrackState state)
	{
		owner = hyperTrackerThread;
		task = state;
	}

	public void run()
	{
		owner.trackSegment(task);
	}

}
