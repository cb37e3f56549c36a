/*
 * Shows a preview video pushed by a notification and lets the user fetch the sticker item it
 * advertises. initData parses the arguments from newInstance, and initListener hands them to the
 * presenter. The download button then drives NotifyShowPresenter, which calls back through the
 * NotifyView methods to show the loading dialog, the retry dialog or the network-error overlay, or
 * to close the page. Playback restarts on resume, pauses on pause and loops through the completion
 * listener. The network listener is added on setup and removed on destroy.
 */
package zenlabex.vilo.im.module.notify;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import caldaren.vilo.im.util.FloatingTipController;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.LoadingDialog;
import zenlabex.vilo.im.base.widget.video.ReVideoTextureView;
import zenlabex.vilo.im.module.base.BaseHeymojiFragment;
import zenlabex.vilo.im.module.base.Presenter;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.UiThread;

public class NotifyShowFragment extends BaseHeymojiFragment
        implements NotifyView {

    protected ImageView backButton;
    protected TextView downloadButton;
    protected ReVideoTextureView videoView;
    protected ProgressBar progressBar;
    protected TextView toastView;
    protected TextView refreshView;
    protected FrameLayout netErrorView;
    protected FloatingTipController toast;
    /**
     * Package-visible so LoadingDialogDismissListener can dismiss it; created in initData.
     */
    LoadingDialog loadingDialog;

    /**
     * Stays null when the video_url argument is missing or empty, and every playback call in this
     * class checks for that first.
     */
    private Uri videoUri;
    private int groupId;
    private int filterId;

    /**
     * Created with the fragment so the same instance can be removed from the back listener in
     * onDestroy.
     */
    private NetworkStateListener networkListener = new NetworkStateListener(this);

    @Override
    protected Presenter createPresenter() {
        return getPresenter();
    }

    public static NotifyShowFragment newInstance(Bundle bundle) {
        NotifyShowFragment personShowFragment = new NotifyShowFragment();
        personShowFragment.setArguments(bundle);
        return personShowFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_notify;
    }

    /**
     * 获取Presenter
     */
    protected NotifyShowPresenter getPresenter() {
        // Creates the presenter on the first call and reuses it afterwards, so createPresenter and
        // later casts all see the same NotifyShowPresenter.
        if (presenter == null) {
            presenter = new NotifyShowPresenter(this);
        }
        return (NotifyShowPresenter) presenter;
    }

    @Override
    protected void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.back);
        downloadButton = (TextView) view.findViewById(R.id.load_image);
        videoView = (ReVideoTextureView) view.findViewById(R.id.video);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_view);
        toastView = (TextView) view.findViewById(R.id.tv_video_toast);
        refreshView = (TextView) view.findViewById(R.id.refresh);
        netErrorView = (FrameLayout) view.findViewById(R.id.net_error);
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(getContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as empty strings, so the parse below throws instead of receiving
            // null.
            String videoUrl = bundle.getString("video_url", "");
            String groupId = bundle.getString("group_id", "");
            String itemId = bundle.getString("filter_id", "");
            if (!StringUtils.isEmpty(videoUrl)) {
                videoUri = Uri.parse(bundle.getString("video_url"));
            }
            // Example: group_id "12" with filter_id "" sets groupId to 12, then the second parse
            // throws, so filterId stays 0 and only a log line records it; if the first parse
            // fails, both ids stay 0.
            try{
                this.groupId = Integer.parseInt(groupId);
                this.filterId = Integer.parseInt(itemId);
            }catch (Exception e){
                Logger.catchError("NotifyShowFragment","groupid=="+groupId+";itemid=="+itemId+"error");
            }
        }
    }

    @Override
    protected void initListener() {
        ((NotifyShowPresenter) presenter).setGroupId(groupId);
        ((NotifyShowPresenter) presenter).setItemId(filterId);
        // The tip controller's hide timer is cancelled in onDestroy.
        toast = new FloatingTipController(getActivity(), toastView, 3000);
        if (videoUri != null) {
            // The spinner stays visible until VideoProgressListener sees a play state of 1 or
            // more.
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoUri(videoUri);
            videoView.start();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetError(R.string.Network_unavailable);
        }
        // Registration depends on the back listener existing; when it is null, connectivity
        // changes after setup do not reach networkListener.
        if(getBackListener() != null){
            getBackListener().addNetworkListener(networkListener);
        }
        videoView.setOnBufferingUpdateListener(new BufferingListener(this));
        // Every click, including a retry from RetryDialogListener, goes through
        // presenter.onDownloadClick.
        downloadButton.setOnClickListener(view -> {
            ((NotifyShowPresenter) presenter).onDownloadClick();
        });
        refreshView.setOnClickListener(view -> {
            // Without a network the tap does nothing and the overlay stays; with a network it
            // hides the overlay and restarts the video from its uri.
            if (NetworkUtils.isNetworkAvailable()) {
                netErrorView.setVisibility(View.GONE);
                if (videoUri != null) {
                    videoView.setVideoUri(videoUri);
                    videoView.start();
                }
            }
        });
        videoView.setVideoProgressCallback(new VideoProgressListener(this));
        // Restarts the video on completion so the preview loops.
        videoView.setOnCompletionListener(new PlaybackLoopListener(this));
        backButton.setOnClickListener(view -> {
            StatisticsAgent.report(21892);
            slideBack();
        });
        loadingDialog.setListener(new LoadingDialogDismissListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoUri != null) {
            videoView.start();
        }
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // Reports the back key for statistics and returns false for every key, so this fragment
        // never consumes one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsAgent.report(21892);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoUri != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancelHideTimer();
        }
        // Removes networkListener so the back listener keeps no reference to this fragment after
        // it is destroyed.
        if(getBackListener() != null){
            getBackListener().removeNetworkListener(networkListener);
        }
    }

    @Override
    public void showNetError(int stringId) {
        // Shows the overlay; refreshView's click hides it again once the network is back.
        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closePage() {
        // Pops this fragment by class name 200 ms later, on the UI thread.
        UiThread.postDelayed(() -> NavigationManager.getInstance().getPopNavigator().pop(getClass().getSimpleName()), 200L);
    }


    @Override
    public void showLoading() {
        showDownloadDialog();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showLoadError() {
        // Closes the loading dialog before the retry dialog appears; RetryDialogListener either
        // retries the download or closes the page.
        hideLoading();
        GiveUpDialog dialog = new GiveUpDialog(getContext());
        dialog.setListener(new RetryDialogListener(this));
        dialog.show();
        dialog.setButtonTexts(R.string.retry, R.string.back);
        dialog.setMessage(R.string.get_effect_error);
        dialog.setCancelable(false);
    }

    private void showDownloadDialog() {
        // Only the positive button is shown, labelled Cancel; pressing it dismisses the dialog
        // through LoadingDialogDismissListener.
        loadingDialog.show();
        loadingDialog.setNegativeVisible(false);
        loadingDialog.setPositiveText(R.string.Cancel);
        loadingDialog.setMessage(R.string.downloading_effect_note);
        loadingDialog.setCancelable(false);
    }
}
