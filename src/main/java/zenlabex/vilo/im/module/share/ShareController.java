/*
 * Share flow for one edited media item. ThirdPartyClickListener calls share(type), which either
 * refuses after an earlier fatal upload failure, reports the share as not ready, or starts the
 * local or third-party path. The third-party path uploads the video through UploadTaskManager
 * unless an upload has already completed, then shares it through ShareHelper. Upload progress
 * arrives on the EventBus as EventUploaderProgress; it is rescaled, forwarded to the
 * ShareListener, and on completion triggers the share, which is delayed for public shares and for
 * type 4.
 */
package zenlabex.vilo.im.module.share;

import caldaren.vilo.im.takevideomodule.model.ShareVideoInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import zenlabex.vilo.im.logic.effects.WatermarkHelper;
import zenlabex.vilo.im.logic.publish.qiniu.EventUploaderProgress;
import zenlabex.vilo.im.logic.publish.qiniu.UploadTaskManager;
import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoPresenter;
import zenlabex.vilo.im.module.edit.muglife.MuglifePresenter;
import zenlabex.vilo.im.ui.share.SharePrefs;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;
import zenlabex.vilo.im.ui.share.model.ShareTarget;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;
import re.vilo.framework.utils.ui.job.DatabaseExecutor;

public class ShareController {
  static final String TAG = "i";

  /**
   * Static flag set to true whenever share proceeds past the failure check; nothing in this class
   * sets it back to false.
   */
  public static boolean sharing = false;

  private boolean isPublicShare;

  private boolean isLocalShare;

  ShareListener listener;

  /**
   * Starting percentage shown before the upload reports any progress; real progress is mapped onto
   * the range from this value up to 100.
   */
  private int progressOffset = 5;

  /**
   * 七牛上传视频失败的标识位
   */
  private boolean uploadFailed = false;

  /**
   * Type of the current share, taken from the clicked ShareTarget. Type 4 skips the video upload,
   * and type 8 selects the cover image in image shares.
   */
  int shareType;

  String mediaName = "";

  com.solreno.geometry.ImageSize videoSize;

  // 是否正在上传的标识位
  AtomicBoolean hasUploaded = new AtomicBoolean(false);

  private boolean hasVideo = false;

  /**
   * Becomes true only when a progress event reaches 100, and is cleared by reset or by an error
   * event.
   */
  private boolean uploaded = false;

  boolean isSharePending;

  /**
   * Highest progress forwarded so far. It starts at -1 so the first non-negative update passes,
   * and reset does not restore it.
   */
  private int lastProgress = -1;


  public void setVideoSize(com.solreno.geometry.ImageSize videoSize) {
    this.videoSize = videoSize;
  }

  public void setPublicShare(boolean isPublicShare) {
    this.isPublicShare = isPublicShare;
  }

  public void setLocalShare(boolean isLocalShare) {
    this.isLocalShare = isLocalShare;
  }

  public void setMediaName(String mediaName) {
    this.mediaName = mediaName;
    Logger.catchVerbose(TAG, " mMediaName: " + this.mediaName);
  }


  public ShareController(ShareListener shareListener) {
    listener = shareListener;
    EventBus.register(this);
  }

  public void setHasVideo(boolean hasVideo) {
    this.hasVideo = hasVideo;
  }

  /**
   * Clears the video and upload flags for a new item; shareType, mediaName, progressOffset and
   * lastProgress keep their values.
   */
  public void reset() {
    hasVideo = false;
    uploaded = false;
    uploadFailed = false;
  }

  public void loadShareItems() {
    final java.util.ArrayList<ShareTarget> data = new java.util.ArrayList<ShareTarget>();
    // The list is filled on the database executor under the tag "init_share", and
    // LoadShareItemsTask delivers it to the listener.
    DatabaseExecutor.execute(new LoadShareItemsTask(this, data), "init_share");
    ShareHelper.updateShareTitle();
  }

  public void share(int shareType) {
    // After an upload error that reported progress -1, every later share is refused and cancelled
    // until reset clears this flag.
    if (uploadFailed) {
      BaseEditVideoPresenter.postShareRefusedEvent();
      if (listener != null) {
        listener.onCancel();
      }
      return;
    }
    MuglifePresenter.postShareEvent();

    sharing = true;
    ShareHelper.updateShareTitle();
    this.shareType = shareType;

    // Local share leads to the third-party video path and public share to the image path
    // (shareLocal). If neither flag is set, only the event, the sharing flag, the title update and
    // the type are applied.
    if (isLocalShare) {
      if (!isUploading()) {
        if (listener != null) {
          listener.onShareNotReady(shareType);
        }
      } else {
        shareToThirdParty();
      }
    } else if (isPublicShare) {
      if (!isUploadingPublic()) {
        if (listener != null) {
          listener.onShareNotReady(shareType);
        }
      } else {
        shareLocal();
      }
    }
  }

  /**
   * Both readiness checks return hasVideo, which setHasVideo sets and reset clears.
   */
  public boolean isUploading() {
    return hasVideo;
  }

  public boolean isUploadingPublic() {
    return hasVideo;
  }

  /**
   * 是否已经上传完成
   */
  public final boolean hasUploadedFlag() {
    return uploaded;
  }

  public void shareLocal() {
    WatermarkHelper.reportShareChannel(shareType, MediaFileSystem.getFinalPicPath(mediaName));
    UiThread.post(new UploadRunnable(this));
  }

  /**
   * 分享到第三方
   */
  public void shareToThirdParty() {
    // Type 4 shares right away on the UI thread without uploading.
    if (shareType == 4) {
      UiThread.post(new ShareStartRunnable(this));
      return;
    }
    // If nothing has been uploaded yet, the upload starts here and the share happens later in
    // onEvent, when progress reaches 100.
    if (!hasUploadedFlag()) {
      Logger.catchVerbose(TAG, "prepare uploaded");
      progressOffset = 5;
      startUpload();
    } else {
      ShareHelper.shareVideo(mediaName, shareType, videoSize);
    }
  }

  private void startUpload() {
    if (listener != null) {
      updateProgress(progressOffset);
    }
    // Marks an upload as in flight, so that onEvent starts accepting progress events.
    hasUploaded.set(true);
    ShareVideoInfo shareVideoInfo = new ShareVideoInfo();
    shareVideoInfo.setMediaName(mediaName);
    UploadTaskManager.getInstance().prepare(shareVideoInfo);
    UploadTaskManager.getInstance().begin();
  }


  public void onEvent(EventUploaderProgress event) {
    // Events are ignored unless this controller has an upload in flight, because every registered
    // controller receives them.
    if (!hasUploaded.get()) {
      return;
    }

    if (event.isError || event.isTimeOut) {
      uploaded = false;
      Logger.catchVerbose(TAG, event.mediaName + " upload failed");
      hasUploaded.set(false);
      // An error with progress -1 is treated as final: uploadFailed blocks later shares and the
      // listener gets onCancel. Any other error only reports the failure and resets the offset, so
      // the user can retry.
      if (event.getProgress() == -1) {
        uploadFailed = true;
        BaseEditVideoPresenter.postShareRefusedEvent();
        if (listener != null) {
          listener.onCancel();
        }
        return;
      } else if (listener != null) {
        notifyUploadFailed();
      }
      progressOffset = 5;
    } else {
      if (event.progress >= 100) {
        hasUploaded.set(false);
        uploaded = true;
        if (listener != null) {
          updateProgress(100);
          onUploadFinished();
        }
        SharePrefs.putLong("last_uploaded_vid", event.videoId);
        if (isPublicShare) {
          // A public share posts the image share 300 ms later and returns before the
          // progressOffset reset.
          UiThread.postDelayed(new ShareRetryRunnable(this), 300L);
          return;
        }
        if (shareType == 4) {
          // Type 4 waits 3100 ms before sharing the video; other types share it immediately.
          UiThread.postDelayed(new ShareFinishRunnable(this), 3100);
        } else {
          ShareHelper.shareVideo(mediaName, shareType, videoSize);
        }
        progressOffset = 5;
      } else if (listener != null) {

        // Maps upload progress p onto the range from progressOffset to 100. For example, with an
        // offset of 5 and p = 50: 5 + 0.95 * 50 = 52.5, truncated to 52.
        int progress = (int) (progressOffset + (1 - (progressOffset / 100.0)) * event.progress);
        if (progress > 100)
          progress = 100;
        updateProgress(progress);
      }
    }
  }

  private void updateProgress(int progress) {
    // Forwards only values that are not below the last forwarded value; a lower value is logged as
    // an error and dropped. Every caller checks listener for null before calling this.
    if (lastProgress <= progress && lastProgress <= 100) {
      lastProgress = progress;
      listener.onProgressUpdate(progress);
    } else
      Logger.catchError(TAG, "mLastProgress: " + lastProgress + "   progress: " + progress);
  }


  private void notifyUploadFailed() {
    listener.onUploadFailed();
  }

  final void onUploadFinished() {
    listener.onUploadFinished();
  }
}
