/*
 * Paces frame delivery against the wall clock. start or startFrom pins the wall time that matches
 * timestamp zero. After that, syncToFrame and syncToTimestamp put the calling thread to sleep
 * until the frame's DTS value, divided by playbackRate, is due. rebaseToPosition moves that pinned
 * time to the last synchronized timestamp divided by timeBase.
 */
package caldaren.vilo.im.reader;

import com.vallaria.jni.avffmpeg.FrameDataInfo;

import re.vilo.framework.logging.Logger;

public class FrameTimeSynchronizer {

    public boolean started = false; // tell if the timer is started.
    public long timeBase = 1;   // divisor applied to the current timestamp when rebasing.
    public double startTime; // wall-clock time in ms that matches timestamp zero.
    public double currentTimestamp; // timestamp of the last synchronized frame.
    public double positionOffset; // position in ms after rebasing by the time base.
    public double playbackRate = 1.0;
    public double delayMs;

    public long nowMillis() {
        return System.currentTimeMillis();
    }

    public void start() {
        startTime = nowMillis();
        currentTimestamp = 0;
        positionOffset = 0;
        started = true;
    }

    public void startFrom(double from) {
        // Backdating startTime by from makes a frame with DTS from due at once: with from=5000 at
        // rate 1, DTS 5000 causes no sleep.
        startTime = nowMillis() - from;
        currentTimestamp = from;
        positionOffset = 0;
        started = true;
    }

    public void rebaseToPosition() {
        positionOffset = currentTimestamp/timeBase;
        startTime = nowMillis() - positionOffset;
    }

    public long getCurrentTimestamp() {
        return (long) currentTimestamp;
    }

    public double syncToFrame(FrameDataInfo frameInfo, boolean fromNetwork) {
        double frameTimestamp = frameInfo.getmDTS();
        double currentTimestamp = nowMillis() - startTime;
        // Rate 2, DTS 4000 and 1500 ms elapsed give 2000 - 1500 = 500 ms of sleep. A late frame
        // gives a negative delay and no sleep.
        delayMs = frameTimestamp / playbackRate - currentTimestamp;
        this.currentTimestamp = frameTimestamp;
        if (delayMs > 0) {
            try {
                Thread.sleep((long) delayMs);
            } catch (InterruptedException e) {
                Logger.catchException("YuvFilePlayer_TimeSyncronizer", e);
            }
        }
        return delayMs;
    }

    public double syncToTimestamp(long frameTimestamp) {
        FrameDataInfo frameInfo = new FrameDataInfo();
        frameInfo.setmDTS(frameTimestamp);
        return syncToFrame(frameInfo, false);
    }

}
