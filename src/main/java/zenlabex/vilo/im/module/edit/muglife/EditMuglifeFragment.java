/*
 * Drives an editing screen with two tabs over a GPU image container: a record tab that plays a
 * rendered item with the user's recorded audio, and a model tab that picks items from grouped
 * filter pages. A tab switch with an item hides nothing until the presenter reports back through
 * onFilterLoadFinish; until then filterReady is false and an intercept view blocks touches.
 * setupFilters hands face-session buffers to the presenter and the native loader before the first
 * render. Saving, sharing, going back and discarding run through the save/share panel, give-up
 * dialogs and a background give-up job.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.editmodule.event.PageFinishEvent;
import caldaren.vilo.im.gpuimagemodule.controller.GifMaker;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.module.base.Presenter;
import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoFragement;
import zenlabex.vilo.im.module.edit.widget.EditSaveAndShareView;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterChangeListener;
import zenlabex.vilo.im.module.edit.widget.editfilter.FilterPresenter;
import zenlabex.vilo.im.module.edit.widget.editgroup.EditGroupView;
import zenlabex.vilo.im.module.permissions4m.api.Permissions4M;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class EditMuglifeFragment extends BaseEditVideoFragement implements RecordActionListener,
        MuglifeListener, FilterChangeListener {
    /**
     * Static, so shared by every instance: set true in bindViews or on a switch to the record tab,
     * false on a switch to the model tab or in onDestroy.
     */
    public static boolean sIsActive = true;
    ImageView modelTab;
    ImageView recordTab;
    private FilterPresenter filterPresenter;
    MuglifeRecordView recordView;
    /**
     * Item rendered on the record tab, taken from the filter presenter's first cached item;
     * distinct from the inherited tieTieItem that the model tab renders.
     */
    TieTieItem2 tieTieItem2;
    private String catEntranceFrom;
    private ImageView backButton;
    TextView shareTextView;
    EditSaveAndShareView saveShareView;
    View interceptView;
    String sessionId;
    EditGroupView groupView;
    ViewPager filterViewPager;
    FilterPagerAdapter filterAdapter;
    /**
     * Set on the switch to record mode so the next onFilterLoadFinish pauses and shows the play
     * button instead of autoplaying.
     */
    private boolean pendingRecordSwitch = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_muglife_new;
    }

    @Override
    protected Presenter createPresenter() {
        // Goes through getPresenter, which creates the presenter once and caches it in the
        // inherited field.
        return getPresenter();
    }

    public static EditMuglifeFragment newInstance(Bundle args) {
        EditMuglifeFragment fragment = new EditMuglifeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected MuglifePresenter getPresenter() {
        // The inherited field is cast on every call, so it may only ever hold a MuglifePresenter.
        if (presenter == null) {
            presenter = new MuglifePresenter(this);
        }
        return (MuglifePresenter) presenter;
    }

    @Override
    protected void bindViews(View rootView) {
        sIsActive = true;
        imageContainer = (GpuImageContainer) rootView.findViewById(R.id.jj_gpu_image_container);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        shareTextView = (TextView) rootView.findViewById(R.id.tv_picture_share_text);
        shareTextView.getPaint().setFakeBoldText(true);
        saveShareView = (EditSaveAndShareView) rootView.findViewById(R.id.save_share);
        saveShareView.setSaveGifVisibility(View.VISIBLE);
        saveShareView.setSaveVideoVisibility(View.VISIBLE);
        saveShareView.setSavePicVisibility(View.GONE);
        interceptView = rootView.findViewById(R.id.view_intercept);
        filterViewPager = (ViewPager) rootView.findViewById(R.id.view_page);
        groupView = (EditGroupView) rootView.findViewById(R.id.group_view);
        networkToastView = (TextView) rootView.findViewById(R.id.tv_network_toast);
        recordView = (MuglifeRecordView) rootView.findViewById(R.id.record_view);
        modelTab = (ImageView) rootView.findViewById(R.id.model_text);
        recordTab = (ImageView) rootView.findViewById(R.id.record_text);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields an empty string; without any arguments catEntranceFrom stays
            // null and is sent to statistics as null.
            catEntranceFrom = args.getString("cat_entrance_from", "");
        }
    }

    @Override
    protected void initListener() {
        Logger.catchDebug("EditMuglifeFragment", "initAction");
        // Starting state: record tab selected and its view shown, model tab unselected and the
        // group strip hidden.
        recordTab.setVisibility(View.VISIBLE);
        modelTab.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.VISIBLE);
        recordTab.setSelected(true);
        modelTab.setSelected(false);
        groupView.setVisibility(View.GONE);
        recordView.setRecordListener(this);
        recordTab.setOnClickListener(recordClickView -> {
            // Clicking the record tab while it is already selected does nothing.
            if (!recordTab.isSelected()) {
                sIsActive = true;
                recordTab.setSelected(true);
                modelTab.setSelected(false);
                pendingRecordSwitch = true;
                filterViewPager.setVisibility(View.GONE);
                recordView.setVisibility(View.VISIBLE);
                groupView.setVisibility(View.GONE);
                // Without a record item only the visible views change; nothing is re-rendered and
                // filterReady is left as it was.
                if (tieTieItem2 != null) {
                    // Marks the filter as loading; it stays false until onFilterLoadFinish, while
                    // the intercept view blocks touches.
                    filterReady = false;
                    imageContainer.setProgressVisibility(View.VISIBLE);
                    interceptView.setVisibility(View.VISIBLE);
                    // modelTab was deselected just above, so this branch always chooses 1.
                    if (modelTab.isSelected()) {
                        tieTieItem2.setTypeMouseOptimize(0);
                    } else {
                        tieTieItem2.setTypeMouseOptimize(1);
                    }
                    imageContainer.pausePlayback();
                    filterAdapter.setItemId(-1);
                    // Without recorded audio the item is re-rendered looping; with audio it plays
                    // once, and controls stay disabled until onFilterLoadFinish re-enables
                    // them.
                    if (!recordView.hasAudioFiles()) {
                        imageContainer.setLooping(true);
                        getPresenter().renderItem(tieTieItem2);
                    } else {
                        imageContainer.setLooping(false);
                        recordView.setControlsEnabled(false);
                        refreshGpuPreview();
                    }
                }
            }
        });
        modelTab.setOnClickListener(view -> {
            // Switching to the model tab is refused during recording, before sIsActive or any view
            // changes.
            if (recordView.isRecording()) {
                return;
            }
            sIsActive = false;
            if (!modelTab.isSelected()) {
                imageContainer.setMixRatio(1.0f);
                recordTab.setSelected(false);
                modelTab.setSelected(true);
                filterViewPager.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);
                groupView.setVisibility(View.VISIBLE);
                imageContainer.setPlayButtonVisibility(View.GONE);
                // With no model item nothing is rendered: only the group strip and pages are
                // rebuilt for the current group and the pager jumps to the returned group
                // position.
                if (tieTieItem == null) {
                    imageContainer.setLooping(true);
                    int groupPosition = groupView.selectGroup(groupId, filterPresenter.getGroups());
                    filterAdapter.setItemId(tieTieItemId);
                    filterAdapter.setPages(filterPresenter.getGroupedItems());
                    filterViewPager.setCurrentItem(groupPosition, false);
                } else {
                    imageContainer.setLooping(true);
                    // Loading state like the record switch: filterReady stays false and touches
                    // are blocked until onFilterLoadFinish.
                    filterReady = false;
                    imageContainer.setProgressVisibility(View.VISIBLE);
                    interceptView.setVisibility(View.VISIBLE);
                    // The item id is stored first so the pager and the render refer to the same
                    // item.
                    tieTieItemId = tieTieItem.getItem_id();
                    filterAdapter.setItemId(tieTieItemId);
                    filterAdapter.setGroupId(tieTieItem.getGroup_id());
                    getPresenter().renderItem(tieTieItem);
                    // Paused after the render is requested; onFilterLoadFinish reloads the audio
                    // and plays again once the fragment is showing and resumed.
                    imageContainer.pausePlayback();
                }
            }
        });
        recordView.setRecordCallback(new MuglifeControlCallback(this));
        filterPresenter = new FilterPresenter(this);
        // Mouse-optimize type 1 matches the record tab, which starts selected; the record click
        // sets the same value.
        tieTieItem2 = filterPresenter.getFirstCachedItem();
        if (tieTieItem2 != null) {
            tieTieItem2.setTypeMouseOptimize(1);
        }
        groupView.setFilterPresenter(filterPresenter);
        filterAdapter = new FilterPagerAdapter(getContext());
        filterViewPager.setAdapter(filterAdapter);
        filterAdapter.setItemId(tieTieItemId);
        filterAdapter.setGroupId(groupId);
        // Item ids flagged with a reminder come only from the optional RED_DOT_LIST argument;
        // onItemSelected later clears the reminder for each chosen item.
        if (getArguments() != null && getArguments().containsKey("RED_DOT_LIST")) {
            filterPresenter.setReminderItemIds(getArguments().getIntegerArrayList("RED_DOT_LIST"));
        }
        filterAdapter.setPageListener(new MuglifeFilterListener(this));
        saveShareView.setModes(true, false);
        saveShareView.refreshShareView();
        // The presenter is loaded for the starting group and item before its filtered items are
        // computed.
        filterPresenter.load(groupId, tieTieItemId);
        filterPresenter.computeFilteredItems();
        filterViewPager.addOnPageChangeListener(new FilterPageChangeListener(this));
        groupView.setClickListener(new GroupTagClickListener(this));
        setupContainer();
        imageContainer.setLooping(true);
        imageContainer.setCompletionListener(new PlaybackStateListener(this));
        sessionId = FaceSession.getInstance().getLabel();
        saveShareView.setShareTitle(sessionId);
        imageContainer.setOnClickListener(clickView -> {
            // Taps are ignored while the panel's progress runs. An open panel is closed first;
            // otherwise, on the record tab with recorded audio and no recording under way, a
            // stopped preview starts playing and the play button hides.
            if (!saveShareView.isProgressRunning()) {
                if (saveShareView.getVisibility() == View.VISIBLE) {
                    saveShareView.slideWholePanel(false);
                    showShareButton(shareTextView);
                } else if (recordTab.isSelected() && recordView.hasAudioFiles()) {
                    if (recordView.isRecording()) {
                        return;
                    }
                    if (!imageContainer.isPlaying()) {
                        imageContainer.play();
                        imageContainer.setPlayButtonVisibility(View.GONE);
                    }
                }
            }
        });
        backButton.setOnClickListener(backView -> onBackClick());
        showShareButton(shareTextView);
        saveShareView.setGifClickListener(gifView -> {
            GifMaker.fastMode = true;
            imageContainer.makeGif();
            // The sticker statistic is sent only for a valid model item; reportSave runs for every
            // GIF tap.
            if (CaldaRenUtil.isValid(tieTieItem)) {
                YoyoStatisticsAgent.reportWithPairs(21871, "stickerid", "" + tieTieItem.getItem_id());
            }
            reportSave(true);
        });
        saveShareView.setVideoClickListener(videoView -> {
            imageContainer.startVideoRecording();
            reportSave(false);
        });
        imageContainer.setRecordCallbackUnchecked(new VideoExportListener(this));
        saveShareView.setVideoSize(imageContainer.getPreviewSize());
        saveShareView.setStateListener(new FilterVisibilityListener(this));
        shareTextView.setOnClickListener(shareClick -> {
            if (isSharePanelOpen()) {
                return;
            }
            if (recordView != null && recordView.isRecording()) {
                return;
            }
            if (!CaldaRenUtil.isClickAllowed300ms()) {
                return;
            }
            // The first tap opens the panel and returns. A tap while the panel is already visible
            // ends the page: giveUpPending is set, a PageFinishEvent is posted and the give-up job
            // runs.
            if (saveShareView.getVisibility() != View.VISIBLE) {
                showHomeButton(shareTextView);
                saveShareView.slideWholePanel(true);
                saveShareView.resetState();
                YoyoStatisticsAgent.report(21403);
                return;
            }
            giveUpPending = true;
            EventBus.post(new PageFinishEvent(101));
            giveUpEdit();
        });
        imageContainer.setExportCallback(new GifExportListener(this));
        saveShareView.setSaveFinishListener(new MuglifePlayListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume during recording on the record tab keeps the preview paused.
        if (recordTab.isSelected()) {
            if (recordView.isRecording()) {
                imageContainer.pausePlayback();
            }
        }
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The back key is always consumed; while the intercept view is shown it is swallowed
        // without any action.
        if (interceptView.getVisibility() != View.VISIBLE) {
            onBackClick();
        }
        return true;
    }

    private void onBackClick() {
        Logger.catchDebug("EditMuglifeFragment", "backClick");
        // Ignored while the panel's progress runs; otherwise an open share panel is closed before
        // a discard dialog would be offered.
        if (isSharePanelOpen()) {
            return;
        }
        if (CaldaRenUtil.isClickAllowed1s()) {
            if (saveShareView.isShareVisible()) {
                saveShareView.slideWholePanel(false);
                showShareButton(shareTextView);
            } else {
                showDiscardDialog();
            }
        }
    }

    protected void giveUpEdit() {
        // Shown and raised above its siblings so no touches reach the screen while the background
        // job runs.
        interceptView.setVisibility(View.VISIBLE);
        interceptView.bringToFront();
        YoyoStatisticsAgent.report(21416);
        JobExecutor.execute(new MuglifeAsyncTaskCallback(this), "giveUpEdit job ");
    }

    protected void showDiscardDialog() {
        GiveUpDialog dialog = new GiveUpDialog(getContext());
        dialog.setListener(new ConfirmDialogListener(this));
        dialog.show();
        dialog.setButtonTexts(R.string.Yes, R.string.No);
        dialog.setMessage(R.string.Discard_this_film);
        dialog.setCancelable(false);
    }

    protected void showNoFaceDialog() {
        GiveUpDialog dialog = new GiveUpDialog(getContext());
        dialog.setListener(new CancelDialogListener(this));
        dialog.show();
        dialog.setButtonTexts(R.string.go_on, R.string.back);
        // Filter type 24 gets the catface_required message; every other type gets no_face_notice.
        if (TieGroupState.getInstance().isFilterType24()) {
            dialog.setMessage(R.string.catface_required);
        } else {
            dialog.setMessage(R.string.no_face_notice);
        }
        dialog.setCancelable(false);
    }

    @Override
    protected boolean isSharePanelOpen() {
        return saveShareView.isProgressRunning();
    }

    @Override
    protected void setupFilters() {
        // Type 24 passes only the face info and frame buffer and sets model type 1; other types
        // also pass the YUV buffer and image path and set model type 0. The presenter commands and
        // the static fields of CvMuglifeLoaderNative receive the same buffers.
        if (TieGroupState.getInstance().isFilterType24()) {
            getPresenter().sendGpuCommand(1, FaceSession.getInstance().frameBuffer);
            getPresenter().sendGpuCommand(0, FaceSession.getInstance().gpuInput);
            CvMuglifeLoaderNative.faceExtraInfo = FaceSession.getInstance().gpuInput;
            CvMuglifeLoaderNative.imageRGBA = FaceSession.getInstance().frameBuffer;
            CvMuglifeLoaderNative.mModelType = 1;
        } else {
            getPresenter().sendGpuCommand(0, FaceSession.getInstance().gpuInput);
            getPresenter().sendGpuCommand(2, FaceSession.getInstance().yuvBuffer);
            getPresenter().sendGpuCommand(1, FaceSession.getInstance().frameBuffer);
            getPresenter().sendGpuCommand(7, FaceSession.getInstance().imagePath);
            CvMuglifeLoaderNative.faceExtraInfo = FaceSession.getInstance().gpuInput;
            CvMuglifeLoaderNative.imageI420 = FaceSession.getInstance().yuvBuffer;
            CvMuglifeLoaderNative.imageRGBA = FaceSession.getInstance().frameBuffer;
            CvMuglifeLoaderNative.mImagePath = FaceSession.getInstance().imagePath;
            CvMuglifeLoaderNative.mModelType = 0;
        }
        // With a record item it is rendered at once; otherwise the group strip and pages are built
        // so an item can be chosen.
        if (tieTieItem2 != null) {
            getPresenter().renderItem(tieTieItem2);
        } else {
            int selectedGroup = groupView.selectGroup(groupId, filterPresenter.getGroups());
            filterAdapter.setPages(filterPresenter.getGroupedItems());
            filterViewPager.setCurrentItem(selectedGroup, false);
        }
    }

    @Override
    public void onFilterLoadFinish() {
        imageContainer.setPlayButtonVisibility(View.GONE);
        // Clearing the progress and intercept view here ends the loading state started by a tab
        // switch.
        filterReady = true;
        imageContainer.updateLayout();
        imageContainer.setProgressVisibility(View.GONE);
        interceptView.setVisibility(View.GONE);
        Logger.catchDebug("EditMuglifeFragment", "onFilterLoadFinish");
        // Filter type 23 only plays once valid face points are present
        if (tieTieItem == null || tieTieItem.getItem_filter_filter_type() != 23
                || FaceSession.isPointsValid(FaceSession.getInstance().gpuInput)) {
            // Playback only starts when this fragment is the one navigation shows and it is
            // resumed; otherwise the filter is marked ready but stays paused.
            if (NavigationManager.getInstance().isShowing(getClass().getSimpleName()) && resumed) {
                if (recordTab.isSelected() && recordView.hasAudioFiles() && pendingRecordSwitch) {
                    // Pausing then reloading the audio resets playback while leaving it stopped
                    // behind the play button until the user taps.
                    imageContainer.pausePlayback();
                    pendingRecordSwitch = false;
                    imageContainer.reloadAudio();
                    imageContainer.setPlayButtonVisibility(View.VISIBLE);
                    recordView.setControlsEnabled(true);
                    return;
                }
                // Re-enables controls that a record switch with audio disabled, except during
                // recording.
                if (recordTab.isSelected() && recordView.hasAudioFiles() && !recordView.isRecording()) {
                    recordView.setControlsEnabled(true);
                }
                // Example: on the model tab the audio is reloaded and play starts; right after a
                // record switch with audio the branch above has already returned.
                imageContainer.reloadAudio();
                imageContainer.play();
            }
        }
    }

    @Override
    public void onFilterShown() {
        // Seeking to 0 means the next playback starts from the beginning.
        imageContainer.seekTo(0);
    }

    @Override
    public void onFaceDetectFinished() {
        // No face found shows the no-face dialog. For filter type 24 the statistic records catface
        // "0" or "1" by whether a face was found.
        if (FaceSession.getInstance().gpuInput.faceCount <= 0) {
            showNoFaceDialog();
            if (TieGroupState.getInstance().isFilterType24()) {
                YoyoStatisticsAgent.reportWithPairs(21890, "catfrom", this.catEntranceFrom, "catface", "0");
            }
        } else if (TieGroupState.getInstance().isFilterType24()) {
            YoyoStatisticsAgent.reportWithPairs(21890, "catfrom", this.catEntranceFrom, "catface", "1");
        }
    }

    @Override
    public void onFilterChanged(int selectedGroup) {
    }

    @Override
    public void showToast(String message) {
        showNetworkToast(message);
    }

    @Override
    public void onItemSelected(TieTieItem2 tieTieItem2) {
        // The reminder is cleared before the group refresh, so the group is redrawn without it.
        filterPresenter.clearReminder(tieTieItem2);
        groupView.refreshGroup(tieTieItem2.getGroupID());
    }

    @Override
    public void onShare() {
        String source;
        // Source "a" marks the record tab, "b" the model tab; reportSave uses the same mapping.
        if (recordTab.isSelected()) {
            source = "a";
        } else {
            source = "b";
        }
        if (TieGroupState.getInstance().isFilterType24()) {
            YoyoStatisticsAgent.reportWithPairs(21895, "videofrom", source, "catfrom", catEntranceFrom);
        } else {
            YoyoStatisticsAgent.reportWithPairs(21899, "videofrom", source);
        }
    }

    public void reportSave(boolean isGif) {
        String source;
        if (recordTab.isSelected()) {
            source = "a";
        } else {
            source = "b";
        }
        if (TieGroupState.getInstance().isFilterType24()) {
            YoyoStatisticsAgent.reportWithPairs(21896, "videofrom", source, "catfrom", catEntranceFrom);
        } else {
            YoyoStatisticsAgent.reportWithPairs(21900, "videofrom", source);
        }
    }

    /**
     * Used on a record switch with audio: re-renders the record item, then points player and
     * recorder at the same per-label soundtouch audio and music files.
     */
    final void refreshGpuPreview() {
        String userLabel = FaceSession.getInstance().getLabel();
        String soundTouchAudioPath = MediaFileSystem.getSoundtouchAudioPath(userLabel);
        String soundTouchMusicPath = MediaFileSystem.getSoundtouchMusicPath(userLabel);
        if (tieTieItem2 != null) {
            getPresenter().renderItem(tieTieItem2);
        }
        if (imageContainer != null) {
            // The mix ratio is zeroed before the new audio and music paths are set.
            imageContainer.setMixRatio(0.0f);
            imageContainer.setPlayerPaths(soundTouchAudioPath, soundTouchMusicPath);
            imageContainer.setRecordPaths(soundTouchAudioPath, soundTouchMusicPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permissions4M handles the result before the superclass sees it.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRecordPermissionNeeded() {
        // Request code 100 is the code onRequestPermissionsResult then passes on to Permissions4M.
        Permissions4M.get(this)
                .requestForce(true)
                .requestUnderM(true)
                .requestPermissions("android.permission.RECORD_AUDIO")
                .requestCodes(100)
                .requestListener(new MicrophonePermissionListener(this))
                .request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown, so the static flag reads false once this fragment is
        // destroyed.
        sIsActive = false;
    }
}
