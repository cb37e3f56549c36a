/*
 * Callbacks from ShareController and LoadShareItemsTask to the share view: upload progress,
 * completion, failure, cancellation, not-ready state and loaded share targets.
 */
package zenlabex.vilo.im.module.share;

import java.util.ArrayList;

import zenlabex.vilo.im.ui.share.model.ShareTarget;

public interface ShareListener {
  void onUploadFinished();

  void onUploadFailed();

  void onCancel();

  void onProgressUpdate(int progress);

  void onShareNotReady(int shareType);

  void onShareItemsLoaded(ArrayList<ShareTarget> shareTargets);

}
