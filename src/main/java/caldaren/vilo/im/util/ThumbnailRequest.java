package caldaren.vilo.im.util;

/**
 * One queued thumbnail request of VideoThumbnailExtractor: the video, where the frames go, their size and
 * orientation, the time range and who hears of each saved frame.
 */
class ThumbnailRequest {
    final String videoPath;
    /**
     * Null for first-frame requests, which build their own single output path.
     */
    final String[] outputPaths;
    final int width;
    final int height;
    /**
     * Carried along, though extraction takes rotation from the video file instead.
     */
    final int rotate;
    final boolean mirror;
    final boolean cached;
    final double startTime;
    final double endTime;
    /**
     * May be null; each use checks it first.
     */
    final ThumbnailCallback callback;

    ThumbnailRequest(VideoThumbnailExtractor owner, String videoPath, String[] outputPaths, int width, int height, int rotate,
                     boolean mirror, boolean cached, double startTime, double endTime, ThumbnailCallback callback) {
        this.videoPath = videoPath;
        this.outputPaths = outputPaths;
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.mirror = mirror;
        this.cached = cached;
        this.startTime = startTime;
        this.endTime = endTime;
        this.callback = callback;
    }
}
