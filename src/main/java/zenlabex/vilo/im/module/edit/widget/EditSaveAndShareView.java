/*
 * Save-and-share panel for the editor, with video, picture and GIF save buttons, a share-target
 * view and a progress overlay. A click either repeats a "saved to album" message, when the item is
 * already saved or uploading, or passes to the listener set by the host. The host then drives the
 * overlay through setProgressValue, finishProgress and showProgress. SaveShareCallback,
 * SlideAnimationListener and the posted tasks read and write this view's package-private fields
 * (progressView, clickPending, fullProgress, animating and the listeners), so those fields are
 * state shared across these classes.
 */
package zenlabex.vilo.im.module.edit.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.solreno.geometry.ImageSize;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.permission.PermissionHelper;
import zenlabex.vilo.im.module.share.MuglifeShareView;
import zenlabex.vilo.im.ui.edit.view.customView.EditPublishProgressView;

import re.vilo.framework.utils.ui.UiThread;

/**
 * 编辑界面分享UI
 */
public class EditSaveAndShareView extends ConstraintLayout {
    protected TextView saveVideoView;
    protected TextView savePicView;
    protected TextView saveGifView;
    EditPublishProgressView progressView;
    protected MuglifeShareView shareView;
    protected View wholeLayout;

    private boolean shareEnabled = false;
    View.OnClickListener videoClickListener;
    View.OnClickListener picClickListener;
    private View.OnClickListener gifClickListener;
    SaveFinishListener saveFinishListener;
    SaveStateListener stateListener;
    /**
     * Set by SlideAnimationListener while the slide animation runs. dispatchTouchEvent swallows
     * all touches while it is true.
     */
    boolean animating = false;
    /**
     * Chooses the picture path over the video path for both the picture button and a share that
     * arrives before the media is ready.
     */
    boolean isPhotoMode = false;
    private boolean gifSaved = false;
    private boolean picSaved = false;
    /**
     * When false, setProgressValue scales progress to at most 80 percent, leaving the last 20
     * percent for upload progress shown by UploadProgressTask.
     */
    boolean fullProgress = true;
    /**
     * Set by SaveShareCallback.onShareNotReady when a share was requested before the media
     * existed. finishProgress then starts that share instead of showing a done message.
     */
    boolean clickPending = false;

    public EditSaveAndShareView(Context context) {
        this(context, null);
    }

    public EditSaveAndShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditSaveAndShareView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        bindClickListeners();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_save_share, this, true);
        ((TextView)findViewById(R.id.tv_share_to)).getPaint().setFakeBoldText(true);
        saveVideoView = findViewById(R.id.save_video);
        saveVideoView.getPaint().setFakeBoldText(true);
        savePicView = findViewById(R.id.save_pic);
        savePicView.getPaint().setFakeBoldText(true);
        saveGifView = findViewById(R.id.save_gif);
        saveGifView.getPaint().setFakeBoldText(true);
        shareView = findViewById(R.id.share_view_new);
        shareView.initShareView();
        wholeLayout = findViewById(R.id.whole_layout);
        progressView = findViewById(R.id.progress);
        progressView.initView();
    }

    private void bindClickListeners() {
        shareView.setShareListener(new SaveShareCallback(this));

        // While the share view is uploading, the video already exists, so the click only shows the
        // saved message and hides it three seconds later.
        saveVideoView.setOnClickListener(v->{
            if (shareView.isUploading()) {
                progressView.setVisibility(VISIBLE);
                progressView.showDone(R.string.Saved_to_album);
                hideProgressLater();
            } else {
                // A direct save uses the full bar, and clearing clickPending makes the later
                // finishProgress show "done" instead of sharing.
                fullProgress = true;
                shareView.setHasVideo(true);
                clickPending = false;
                if (videoClickListener != null) {
                    videoClickListener.onClick(v);
                }
            }
        });

        savePicView.setOnClickListener(v->{
            // Without both storage permissions the click only requests them, and the save does not
            // run for this click.
            String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
            if (!PermissionHelper.hasPermissions(NavigationManager.getCurrentActivity(), permissions)) {
                PermissionHelper.requestActivityPermissions(NavigationManager.getCurrentActivity(), permissions, new AlbumPermissionCallback(this));
                return;
            }
            // In photo mode, an ongoing public upload counts as already saved. In video mode, the
            // picSaved flag set by the host decides instead.
            if (isPhotoMode) {
                if (shareView.isUploadingPublic()) {
                    progressView.setVisibility(VISIBLE);
                    progressView.showDone(R.string.Saved_to_album);
                    hideProgressLater();
                } else {
                    fullProgress = true;
                    shareView.setHasVideo(true);
                    clickPending = false;
                    if (picClickListener != null) {
                        picClickListener.onClick(v);
                    }
                }
            } else {
                if (picSaved) {
                    progressView.setVisibility(VISIBLE);
                    progressView.showDone(R.string.Saved_to_album);
                    hideProgressLater();
                } else {
                    clickPending = false;
                    fullProgress = true;
                    if (picClickListener != null) {
                        picClickListener.onClick(v);
                    }
                }
            }
        });

        saveGifView.setOnClickListener(v->{
            // gifSaved is set by the host through setGifSaved and cleared by resetState.
            if (gifSaved) {
                progressView.setVisibility(VISIBLE);
                progressView.showDone(R.string.Saved_to_album);
                hideProgressLater();
            } else {
                clickPending = false;
                fullProgress = true;
                if (gifClickListener != null) {
                    gifClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * After 3000 ms, HideProgressTask hides the overlay and notifies saveFinishListener.
     */
    final void hideProgressLater() {
        UiThread.postDelayed(new HideProgressTask(this), 3000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes every touch during the slide, so buttons cannot be pressed while
        // the panel moves.
        if (animating) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Clears both saved flags and tells the share view there is no media yet, so the next save or
     * share starts over.
     */
    public void resetState() {
        gifSaved = false;
        picSaved = false;
        setShareEnabled(false);
        clickPending = false;
    }

    public void setModes(boolean shareEnable, boolean isPhotoMode) {
        shareEnabled = shareEnable;
        this.isPhotoMode = isPhotoMode;
    }

    /**
     * Reloads the share targets. Photo mode enables public sharing only, and video mode enables
     * local sharing only.
     */
    public void refreshShareView() {
        shareView.resetShare();
        shareView.loadShareItems();
        if (isPhotoMode) {
            shareView.setLocalShare(false);
            shareView.setPublicShare(true);
        } else {
            shareView.setLocalShare(true);
            shareView.setPublicShare(false);
        }
        shareView.setVisibility(View.VISIBLE);
    }

    public void setShareEnabled(boolean enable) {
        shareView.setHasVideo(enable);
    }

    public void setShareTitle(String title) {
        shareView.setMediaName(title);
    }

    /**
     * Uses the layout param height as the slide distance. With height 600, down animates
     * translationY from 600 to 0 over 250 ms, and the opposite case animates from 0 to 600.
     * SlideAnimationListener handles visibility and state callbacks.
     */
    public void slideWholePanel(boolean down) {
        if (wholeLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = wholeLayout.getLayoutParams();
        if (lp == null) {
            return;
        }
        int height = lp.height;
        ObjectAnimator ani = new ObjectAnimator();
        ani.setTarget(wholeLayout);
        ani.setPropertyName("translationY");
        ani.setDuration(250);
        ani.setInterpolator(new AccelerateInterpolator());
        if (down) {
            ani.setFloatValues(height, 0);
        } else {
            ani.setFloatValues(0, height);
        }
        ani.addListener(new SlideAnimationListener(this, down));
        ani.start();
    }

    /**
     * Shows the given string through showFailed with the bar at 100, then schedules the hide,
     * which also fires saveFinishListener.
     */
    public void showProgress(int value) {
        if (progressView.getVisibility() == GONE) {
            progressView.setVisibility(VISIBLE);
        }
        progressView.setProgress(100);
        progressView.showFailed(value);
        hideProgressLater();
    }

    /**
     * When a share was waiting on generation, the finished media is shared in place of the done
     * message: locally in photo mode, to a third party otherwise.
     */
    public void finishProgress(int textResId) {
        if (clickPending) {
            if (isPhotoMode) {
                shareView.shareLocal();
            } else {
                shareView.shareToThirdParty();
            }
        } else {
            // Callers may be off the UI thread, so the overlay is shown by the posted task.
            progressView.post(new ShowProgressTask(this, textResId));
        }
    }

    public void setGifSaved(boolean saved) {
        this.gifSaved = saved;
    }

    public void setPicSaved(boolean saved) {
        this.picSaved = saved;
    }

    /**
     * Only an overlay that is not yet visible gets its text set and is brought to front, so a
     * running overlay keeps its current message.
     */
    public void showProgressMessage(int string) {
        if (progressView.getVisibility() != VISIBLE) {
            progressView.setVisibility(VISIBLE);
            progressView.bringToFront();
            progressView.setTextResId(string);
        }
    }

    public void setProgressValue(int value) {
        if (progressView.getVisibility() == GONE) {
            progressView.setVisibility(VISIBLE);
        }
        // With fullProgress false the value is scaled to 80 percent: 50 shows 40 and 100 shows 80,
        // and UploadProgressTask covers 80 to 100.
        if (fullProgress) {
            progressView.setProgress(value);
        } else {
            progressView.setProgress((int)(value * 0.8));
        }
    }

    public boolean isProgressRunning() {
        // True only while the overlay is shown and the bar has not reached 100.
        return progressView.getVisibility() == VISIBLE && progressView.getProgress() < 100;
    }

    public boolean isShareVisible() {
        // True when either the progress overlay or the panel itself is visible.
        return progressView.getVisibility() == VISIBLE || getVisibility() == VISIBLE;
    }

    public void setSaveVideoVisibility(int visibility) {
        saveVideoView.setVisibility(visibility);
    }

    public void setSavePicVisibility(int visibility) {
        savePicView.setVisibility(visibility);
    }

    public void setSaveGifVisibility(int visibility) {
        saveGifView.setVisibility(visibility);
    }

    public void setPicClickListener(OnClickListener listener) {
        picClickListener = listener;
    }

    public void setGifClickListener(OnClickListener listener) {
        gifClickListener = listener;
    }

    public void setVideoClickListener(OnClickListener listener) {
        videoClickListener = listener;
    }

    public void setVideoSize(ImageSize videoSize) {
        shareView.setVideoSize(videoSize);
    }

    public void setStateListener(SaveStateListener listener) {
        stateListener = listener;
    }

    public void setSaveFinishListener(SaveFinishListener listener) {
        saveFinishListener = listener;
    }
}
