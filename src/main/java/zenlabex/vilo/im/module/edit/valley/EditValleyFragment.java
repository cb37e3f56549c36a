/*
 * Runs the valley editing screen on the same layout as EditPictureFragment, with much the same
 * flow: listeners wire the share panel, back handling and save callbacks, and showGiveUpEdit stops
 * editing in a job before sliding back. Before the filter selection, onSurfaceAvailable hands four
 * FaceSession values to ValleyPresenter. Filter taps apply an item while the intercept view and
 * progress are shown until onEditFinished. No adjust step or item opacity is kept.
 */
package zenlabex.vilo.im.module.edit.valley;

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

/**
 * Valley editing screen; the beauty and filter tabs are hidden and effect parameters come from
 * FaceSession.
 */
public class EditValleyFragment extends BaseEditPicFragment
        implements ValleyEditView {
    /**
     * Private here, unlike saveShareView and interceptView, which ValleyFilterListener and
     * ValleySaveCallback reach from the package.
     */
    private EditTabView editTab;
    EditSaveAndShareView saveShareView;
    View interceptView;
    private ImageView backView;
    private TextView shareTextView;
    private String mediaId;

    public static EditValleyFragment newInstance(Bundle bundle) {
        EditValleyFragment fragment = new EditValleyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected ValleyPresenter getPresenter() {
        if (null == presenter) {
            presenter = new ValleyPresenter(this);
        }

        return (ValleyPresenter) presenter;
    }

    @Override
    protected Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void bindViews(View parentView) {
        pictureContainer = parentView.findViewById(R.id.jj_gpu_image_container);
        editTab = parentView.findViewById(R.id.edit_tab);
        editTab.setBeautyTabVisible(false);
        editTab.setFilterTabVisible(false);
        editTab.setDividerVisible(false);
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
        saveShareView.setModes(true, true);
        saveShareView.refreshShareView();
        mediaId = FaceSession.getInstance().getLabel();
        Logger.catchDebug("EditValleyFragment", mediaId);
        saveShareView.setShareTitle(mediaId);

        setupPicture();
        // Unlike the picture screen, a tap closes the save panel and restores the share style
        // whether or not the panel is open, as long as no progress runs.
        pictureContainer.setOnClickListener((view -> {
            if (!saveShareView.isProgressRunning()) {
                saveShareView.slideWholePanel(false);
                applyShareStyle(shareTextView);
            }
        }));
        // A long press shows the original and lifting the finger hides it; see
        // ValleyLongClickListener and ValleyTouchListener.
        pictureContainer.setOnLongClickListener(new ValleyLongClickListener(this));
        pictureContainer.setOnTouchListener(new ValleyTouchListener(this));
        backView.setOnClickListener(view -> {
            handleBack();
        });

        shareTextView.setOnClickListener((view -> {
            if (isInvalid()) {
                return;
            }
            if (saveShareView.getVisibility() != View.VISIBLE) {
                applyHomeStyle(shareTextView);
                saveShareView.slideWholePanel(true);
                saveShareView.setShareEnabled(false);
            } else {
                // The flag is set before the finish event and before showGiveUpEdit queues the job
                // that calls slideBack.
                returnToCamera = true;
                EventBus.post(new PageFinishEvent(101));
                showGiveUpEdit();
            }
        }));

        // Only the filter, save-click and save-result listeners are registered here; no adjust or
        // beauty listeners are added.
        editTab.setFilterListener(new ValleyFilterListener(this));
        saveShareView.setPicClickListener(new ValleyClickListener(this));
        pictureContainer.setSaveCallback(new ValleySaveCallback(this));
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // Back is always reported as handled, but it acts only while the intercept view is hidden,
        // so back is swallowed during a filter apply or the give-up job. Other keys return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (interceptView.getVisibility() != View.VISIBLE) {
                    handleBack();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void handleBack() {
        Logger.catchDebug("EditValleyFragment", "backClick");
        if (isInvalid()) {
            return;
        }
        // Acts only when isClickAllowed1s returns true. This screen checks isShareVisible rather
        // than the panel's visibility to choose between closing the panel and giving up.
        if (CaldaRenUtil.isClickAllowed1s()) {
            if (saveShareView.isShareVisible()) {
                saveShareView.slideWholePanel(false);
                applyShareStyle(shareTextView);
            } else {
                showGiveUpEdit();
            }
        }
    }


    protected void showGiveUpEdit() {
        // Showing and raising the intercept view first blocks further back presses through
        // handleBackKey while it stays visible.
        interceptView.setVisibility(View.VISIBLE);
        interceptView.bringToFront();
        YoyoStatisticsAgent.report(21416);
        JobExecutor.execute(new ValleyGiveUpTask(this), "giveUpEdit job ");
    }

    @Override
    protected boolean isInvalid() {
        // True while save progress runs; the share and back handlers return early in that case.
        return this.saveShareView.isProgressRunning();
    }

    /**
     * Calls setParam(0, gpuInput), setParam(2, yuvBuffer), setParam(1, frameBuffer) and
     * setParam(7, picturePath) from FaceSession before the filter selection. A filter lookup of -1
     * falls back to selectFilter(0); any other value, such as 2, is selected as is.
     */
    @Override
    protected void onSurfaceAvailable() {
        ((ValleyPresenter) presenter).setParam(0,
                FaceSession.getInstance().gpuInput);
        ((ValleyPresenter) presenter).setParam(2,
                FaceSession.getInstance().yuvBuffer);
        ((ValleyPresenter) presenter).setParam(1,
                FaceSession.getInstance().frameBuffer);
        ((ValleyPresenter) presenter).setParam(7,
                FaceSession.getInstance().picturePath);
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
        showTitleMessage(text);
    }

    @Override
    public void onEditFinished() {
        // Called through ValleyPresenter.onStopEdit. Unlike the picture screen, it redraws first
        // and applies no item opacity, then hides the intercept view and progress that
        // ValleyFilterListener showed.
        pictureContainer.refreshPreview();
        needsRefresh = true;
        interceptView.setVisibility(View.GONE);
        pictureContainer.setProgressVisibility(View.GONE);
    }

    @Override
    public void refreshPreview() {
        pictureContainer.refreshPreview();
    }


}
