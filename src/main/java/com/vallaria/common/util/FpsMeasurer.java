package com.vallaria.common.util;

public class FpsMeasurer {

    private volatile long lastTime = System.currentTimeMillis();
    private volatile float fps = 0.0F;
    private volatile float avgFps = 0.0F;
    private volatile float sumFps = 0.0F;
    private volatile int loopCount = 0;
    private volatile long interval = 0;
    // total time span
    private volatile long totalInterval = 0;
    private final int divisor = 1;// smoothing divisor applied to each fps update

    /**
     * Update and return current frames per second
     *
     * @return Current FPS
     */
    public float updateFps() {
        long now = System.currentTimeMillis();
        interval = now - lastTime;
        // With divisor 1, fps becomes the rate of this single interval: 40 ms gives 1000 / 40 =
        // 25. Math.max avoids division by zero when two calls land in the same millisecond.
        float delta = 1000.0F / Math.max(interval, 1) - fps;
        fps += delta / divisor;
        float current = fps;
        lastTime = now;
        totalInterval += interval;
        // The first call after construction or reset is left out of the average, because its
        // interval runs from that point rather than from a frame.
        if (loopCount > 0) {
            sumFps += fps;
            avgFps = sumFps / loopCount;
            // Once more than 60 samples have been averaged, the counters start over, so the
            // average spans at most 61 samples.
            if (loopCount > 60) {
                reset();
            }
        }
        // Runs after a reset inside this call, so loopCount is 1 afterwards.
        loopCount++;
        return current;
    }

    /**
     * Time span since last invoking of {@code updateFps} (measured by milliseconds)
     */
    public long getInterval() {
        return interval;
    }

    public void reset() {
        lastTime = System.currentTimeMillis();
        fps = 0.0F;
        interval = 0;
        avgFps = 0.0F;
        sumFps = 0.0F;
        loopCount = 0;
    }

    @Override
    public String toString() {
        return "FpsMeasurer TimeLog_ [fps=" + fps + ", avgfps=" + avgFps
                + ", interval=" + interval + "ms]";
    }

}
