/*
 * Event posted on the EventBus to report upload progress, failure or completion for one media
 * name; the progress and flag fields are fixed at construction, while videoId and the separate
 * mProgress value are set afterwards.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import re.vilo.framework.event.BaseEvent;

public class EventUploaderProgress extends BaseEvent {
    public String mediaName;
    public final boolean isTimeOut;
    public final int progress;
    public final boolean isError;
    public String errorInfo;
    public long videoId;

    public EventUploaderProgress(String errorInfo, boolean isError, boolean isTimeOut, int progress) {
        this.errorInfo = errorInfo;
        this.isTimeOut = isTimeOut;
        this.progress = progress;
        this.isError = isError;
    }

    public EventUploaderProgress(String errorInfo, boolean isError, boolean isTimeOut, int progress, String mediaName) {
        this.errorInfo = errorInfo;
        this.isTimeOut = isTimeOut;
        this.progress = progress;
        this.isError = isError;
        this.mediaName = mediaName;
    }

    public void setVideoId(long vid) {
        videoId = vid;
    }

    @Override
    public int getEventType() {
        return 1;
    }

    /**
     * Independent of the final progress field: getProgress returns only this value, which stays 0
     * unless setProgress is called, as the rule-error path does with -1.
     */
    private int mProgress;
    public EventUploaderProgress setProgress(int progress) {
        mProgress = progress;
        return this;
    }
    public int getProgress() {
        return mProgress;
    }

    @Override
    public String toString() {
        // Prints the final progress field, not mProgress.
        return "EventUploaderProgress{" +
                "mProgress=" + progress +
                ", mIsTimeOut=" + isTimeOut +
                ", mIsError=" + isError +
                ", mVideoId=" + videoId +
                ", mErrorInfo=" + errorInfo +
                '}';
    }
}
