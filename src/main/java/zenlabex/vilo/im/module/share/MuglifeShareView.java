/*
 * Share bar view that owns a ShareController, forwards its public calls to it, and passes the
 * controller's ShareListener callbacks on to an optional external ShareCallback. initShareView
 * must run before any method that touches the controller, because the controller and adapter are
 * created there; of the forwarding methods, only setMediaName checks for a null controller. Loaded
 * share targets come back through onShareItemsLoaded and are handed to a ShareListUpdater posted
 * on the UI thread.
 */
package zenlabex.vilo.im.module.share;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.share.model.ShareTarget;

import re.vilo.framework.utils.ui.UiThread;

public class MuglifeShareView extends LinearLayout implements View.OnClickListener, ShareListener {

  ShareAdapter shareAdapter;

  private ShareController shareController;

  /**
   * External callback. Every ShareListener callback except onShareItemsLoaded is passed on to it,
   * and each one is skipped while it is null.
   */
  private ShareCallback shareListener;

  public void setPublicShare(boolean isPublicShare) {
    shareController.setPublicShare(isPublicShare);
  }

  public void setLocalShare(boolean isLocalShare) {
    shareController.setLocalShare(isLocalShare);
  }


  public boolean isUploading() {
    return shareController.isUploading();
  }

  public boolean isUploadingPublic() {
    return shareController.isUploadingPublic();
  }

  public void setShareListener(ShareCallback shareListener) {
    this.shareListener = shareListener;
  }

  public void setMediaName(String mediaName) {
    if (shareController != null) {
      shareController.setMediaName(mediaName);
    }
  }

  public MuglifeShareView(Context context) {
    super(context);
  }

  public MuglifeShareView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MuglifeShareView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  @Override
  public void onClick(View v) {


  }

  public void initShareView() {
    // The controller must exist before the adapter receives it below. Its constructor also
    // registers it on the EventBus, which is how it receives upload progress events.
    shareController = new ShareController(this);
    inflate(getContext(), R.layout.layout_share, this);

    RecyclerView rvThirdParty = (RecyclerView) findViewById(R.id.more_third_party_content);
    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    // Horizontal orientation lays the share icons out in a single scrolling row.
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    rvThirdParty.setLayoutManager(manager);

    shareAdapter = new ShareAdapter(getContext());
    shareAdapter.setController(shareController);
    rvThirdParty.setAdapter(shareAdapter);
  }

  public void resetShare() {
    // The cache clear runs about 100 ms later on the UI thread, while the controller's video and
    // upload flags are reset right away.
    UiThread.postDelayed(new ClearCacheRunnable(this), 100L);
    shareController.reset();
  }

  public void loadShareItems() {
    shareController.loadShareItems();
  }

  public void setHasVideo(boolean hasVideo) {
    shareController.setHasVideo(hasVideo);
  }

  @Override
  public void onShareItemsLoaded(ArrayList<ShareTarget> shareTargets) {
    // The update is posted to the UI thread rather than applied directly, so the adapter is always
    // changed from that thread whatever thread delivered the callback.
    UiThread.post(new ShareListUpdater(this, shareTargets));
  }

  /**
   * 分享到第三方
   */
  public void shareToThirdParty() {
    shareController.shareToThirdParty();
  }

  public void shareLocal() {
    shareController.shareLocal();
  }

  @Override
  public void onUploadFinished() {
    if (shareListener != null) {
      shareListener.onUploadFinished();
    }
  }

  @Override
  public void onUploadFailed() {
    if (shareListener != null) {
      shareListener.onUploadFailed();
    }
  }

  @Override
  public void onCancel() {
    if (shareListener != null) {
      shareListener.onCancel();
    }
  }

  @Override
  public void onProgressUpdate(int progress) {
    if (shareListener != null) {
      shareListener.onProgressUpdate(progress);
    }
  }

  @Override
  public void onShareNotReady(int shareType) {
    if (shareListener != null) {
      shareListener.onShareNotReady(shareType);
    }
  }

  public void setVideoSize(com.solreno.geometry.ImageSize videoSize) {
    shareController.setVideoSize(videoSize);
  }
}
