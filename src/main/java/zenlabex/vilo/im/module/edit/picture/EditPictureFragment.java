/*
 * Runs the picture editing screen: it binds the shared layout, hands tab, panel and container
 * events to helper listeners in this package, and reacts to PicturePresenter callbacks. A filter
 * tap shows the intercept view and progress while the presenter applies the item. onEditFinished
 * hides both and reapplies the item's face concentration as opacity. Clicks are ignored while the
 * save panel's progress runs, and leaving goes through showGiveUpEdit, which stops editing in a
 * job before sliding back.
 */
package zenlabex.vilo.im.module.edit.picture;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.editmodule.event.PageFinishEvent;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.base.Presenter;
import zenlabex.vilo.im.module.edit.basepic.BaseEditPicFragment;
import zenlabex.vilo.im.module.edit.widget.EditSaveAndShareView;
import zenlabex.vilo.im.module.edit.widget.EditTabView;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class EditPictureFragment extends BaseEditPicFragment
        implements PictureEditView {
    /**
     * Package-private, like saveShareView and interceptView, so the helper listeners in this
     * package can reach it.
     */
    EditTabView editTab;
    EditSaveAndShareView saveShareView;
    View interceptView;
    private ImageView backView;
    private TextView shareTextView;
    private String mediaId;

    boolean firstLoad = true;


    public static EditPictureFragment newInstance(Bundle bundle) {
        EditPictureFragment fragment = new EditPictureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the presenter on the first call and caches it in the inherited presenter field, so
     * createPresenter and later calls share one instance; the cast assumes that field holds a
     * PicturePresenter.
     */
    protected PicturePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PicturePresenter(this);
        }
        return (PicturePresenter) presenter;
    }

    @Override
    protected Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void bindViews(View parentView) {
        pictureContainer = parentView.findViewById(R.id.jj_gpu_image_container);
        editTab = parentView.findViewById(R.id.edit_tab);
        backView = parentView.findViewById(R.id.back);
        shareTextView = parentView.findViewById(R.id.tv_picture_share_text);
        shareTextView.getPaint().setFakeBoldText(true);

        saveShareView = parentView.findViewById(R.id.save_share);
        saveShareView.setSaveGifVisibility(View.GONE);
        saveShareView.setSaveVideoVisibility(View.GONE);
        saveShareView.setSavePicVisibility(View.VISIBLE);

        interceptView = parentView.findViewById(R.id.view_intercept);
        titleView = parentView.findViewById(R.id.tv_network_toast);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_edit_valley;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        Logger.logDebug("jdoe initAction");
        // The share panel is configured and titled with the FaceSession label before setupPicture
        // runs and before the container's listeners are attached.
        saveShareView.setModes(true, true);
        saveShareView.refreshShareView();
        mediaId = FaceSession.getInstance().getLabel();
        Logger.catchDebug("EditPictureFragment", mediaId);
        saveShareView.setShareTitle(mediaId);

        setupPicture();
        pictureContainer.setOnClickListener((view -> {
            if (isInvalid()) {
                return;
            }
            // With the save panel open, a tap closes it and the adjust view; otherwise a tap while
            // the adjust view shows calls applyFilterItem(null, false), the counterpart of the
            // item-and-true call in PictureFilterListener.onAdjustRequested.
            if (saveShareView.getVisibility() == View.VISIBLE) {
                editTab.hideAdjustView();
                saveShareView.slideWholePanel(false);
                applyShareStyle(shareTextView);
            } else if (editTab.isAdjustVisible()) {
                editTab.applyFilterItem(null, false);
            }
        }));
        // A long press sets the container's original VISIBLE and lifting the finger sets it GONE
        // again; see PictureLongClickListener and PictureTouchListener.
        pictureContainer.setOnLongClickListener(new PictureLongClickListener(this));
        pictureContainer.setOnTouchListener(new PictureTouchListener(this));
        backView.setOnClickListener(view -> {
            handleBack();
        });

        shareTextView.setOnClickListener((view -> {
            if (isInvalid()) {
                return;
            }
            // First tap opens the share panel with sharing disabled; a tap while it is open
            // finishes the page, and the camera beneath is closed too: home comes back on top.
            if (saveShareView.getVisibility() != View.VISIBLE) {
                // enter share mode
                applyHomeStyle(shareTextView);
                saveShareView.slideWholePanel(true);
                saveShareView.setShareEnabled(false);
            } else {
                // The flag is set before the finish event is posted and before showGiveUpEdit
                // queues the job whose onSuccess calls slideBack.
                returnToCamera = true;
                EventBus.post(new PageFinishEvent(101));
                showGiveUpEdit();
            }
        }));

        editTab.setFilterListener(new PictureFilterListener(this));
        saveShareView.setPicClickListener(new PictureActionClickListener(this));
        pictureContainer.setSaveCallback(new PictureSaveCallback(this));

        // Despite their names, the remove calls register the slider and shape bar listeners.
        editTab.addAdjustValueListener(new PictureAdjustListener(this));
        editTab.removeAdjustValueListener(new PictureSliderListener(this));

        editTab.setBeautyListener(new PictureLevelListener(this));

        editTab.removeBeautyListener(new PictureLevelResetListener(this));
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // Back is always reported as handled, but it only acts while the intercept view is hidden,
        // so back is swallowed after a filter tap or during showGiveUpEdit. Other keys return
        // false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (interceptView.getVisibility() != View.VISIBLE) {
                    handleBack();
                }
                return true;
        }
        return false;
    }

    private void handleBack() {
        Logger.catchDebug("EditPictureFragment", "backClick");
        if (isInvalid()) {
            return;
        }
        // Back only acts when CaldaRenUtil.isClickAllowed1s returns true; an open save panel is
        // closed first, and only a back with the panel hidden gives up the edit.
        if (CaldaRenUtil.isClickAllowed1s()) {
            if (saveShareView.getVisibility() == View.VISIBLE) {
                saveShareView.slideWholePanel(false);
                applyShareStyle(shareTextView);
            } else {
                showGiveUpEdit();
            }
        }
    }


    protected void showGiveUpEdit() {
        // The intercept view is shown and raised before the job is queued, which also makes
        // handleBackKey ignore further back presses while it stays visible.
        interceptView.setVisibility(View.VISIBLE);
        interceptView.bringToFront();
        YoyoStatisticsAgent.report(21416);
        JobExecutor.execute(new GiveUpEditTask(this), "giveUpEdit job ");
    }

    @Override
    protected boolean isInvalid() {
        // True while the save panel's progress runs; the click and back handlers return early in
        // that case, so nothing interrupts the running progress.
        return this.saveShareView.isProgressRunning();
    }

    @Override
    protected void onSurfaceAvailable() {
        // If getFilterValue returns -1, the selection falls back to selectFilter(0); any other
        // result, such as 3, is passed on as selectFilter(3).
        editTab.setFilterValue(groupId, tieTieItemId);
        int value = editTab.getFilterValue(tieTieItemId);
        if (value == -1) {
            editTab.selectFilter(0);
        } else {
            editTab.selectFilter(value);
        }
    }

    @Override
    public void showMessage(String text) {
        super.showTitleMessage(text);
    }

    @Override
    public void onEditFinished() {
        // Called through PicturePresenter.onStopEdit; it hides what
        // PictureFilterListener.onItemTap showed, then, when an item is set, restores its face
        // concentration as effect opacity and redraws.
        needsRefresh = true;
        interceptView.setVisibility(View.GONE);
        pictureContainer.setProgressVisibility(View.GONE);
        if (CaldaRenUtil.isValid(tieTieItem)) {
            ((PicturePresenter) presenter).getEffectHolder().setOpacity(tieTieItem.getItem_face_concentration(), false);
            refreshPreview();
        }
    }

    @Override
    public void onRefreshRequested() {
        refreshPreview();
    }

    @Override
    public void refreshPreview() {
        pictureContainer.refreshPreview();
    }

}
