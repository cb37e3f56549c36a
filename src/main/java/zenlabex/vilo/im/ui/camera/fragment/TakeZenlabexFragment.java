/*
 * Combines a camera shooting view with a local album panel that slides over it, with topMargin,
 * the album's top margin in pixels, as the one position value: 0 means the album covers the camera
 * and screenHeight pushes it to the bottom edge. InitViewsTask defers setup, sizing the layout,
 * building the views and starting the camera. Drags arrive through TouchListener, which calls
 * setTopMargin and snapAfterDrag; taps and camera callbacks call animateTo, whose
 * AnimationUpdateListener writes topMargin each frame. setTopMargin moves the views and pauses or
 * resumes the camera, and isLock freezes it during capture. EventBus events reload the album, show
 * warnings or shrink the container.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.editmodule.event.PageFinishEvent;
import caldaren.vilo.im.editmodule.layoutconst.CropLayoutHelper;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.camera.anim.PanelAnimator;
import zenlabex.vilo.im.ui.camera.model.DefaultItem;
import zenlabex.vilo.im.ui.camera.model.StringArrayHolder;
import zenlabex.vilo.im.ui.camera.customview.TakeZenlabexWholeTouchLayout;
import zenlabex.vilo.im.ui.camera.customview.TouchEventHandler;
import zenlabex.vilo.im.ui.camera.listener.CameraStateListener;
import zenlabex.vilo.im.ui.camera.dialog.SwitchCatDialog;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.camera.layoutview.CameraShootView;
import zenlabex.vilo.im.ui.localalbum.view.LocalAlbumView;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.AppUtils;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Fragment for taking pictures and accessing the album.
 *
 */
public class TakeZenlabexFragment extends NavigationFragment implements View.OnClickListener, CameraStateListener {
    /**
     * Appending this gives each instance its own tag, so logs from two fragments can be told
     * apart.
     */
    private final String logTag = getClass().getSimpleName() + this;

    private TakeZenlabexWholeTouchLayout layoutContainer;
    CameraShootView shootView;
    LocalAlbumView albumView;
    private ImageButton backButton;
    private TextView storageWarning;
    private TextView giveMePhotoView;

    private int screenWidth;
    int screenHeight;
    int topMargin;
    private int firstSnapPoint;
    private int secondSnapGap;
    private int bottomOffset;

    private ValueAnimator animator;
    private RelativeLayout.LayoutParams albumLayoutParams;
    private ViewGroup.LayoutParams containerLayoutParams;

    private int pageState = 0;
    /**
     * Skips the camera resume on the first onResume, since InitViewsTask starts the camera itself
     * after its delay.
     */
    private boolean firstResume = true;
    /**
     * Set while a picture or recording is in progress; it freezes setTopMargin and blocks panel
     * drags until resetBackButton clears it.
     */
    boolean isLock = false;

    public static TakeZenlabexFragment newInstance(Bundle extras) {
        TakeZenlabexFragment fragment = new TakeZenlabexFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_take_zenlabex, null);

        backButton = (ImageButton) view.findViewById(R.id.iv_home_back);
        backButton.setOnClickListener(this);

        storageWarning = (TextView) view.findViewById(R.id.tv_text_storage_warning);

        giveMePhotoView = (TextView) view.findViewById(R.id.tv_giveme_photo);
        giveMePhotoView.getPaint().setFakeBoldText(true);
        // The give-me-photo control is shown only for this filter type; setTopMargin fades it only
        // while it is visible.
        if (TieGroupState.getInstance().isFilterType24()) {
            giveMePhotoView.setVisibility(View.VISIBLE);
        }
        giveMePhotoView.setOnClickListener(this);
        // The rest of the setup runs 300 ms later on the UI thread, so until then shootView,
        // albumView and the geometry fields are unset.
        UiThread.postDelayed(new InitViewsTask(this, view), 300L);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lets the onEventMainThread methods receive posts; it is undone in
        // onDestroyView.
        EventBus.register(this);
    }

    final void initSizes() {
        CropLayoutHelper.getInstance().setCropMode(0);
        screenWidth = DensityUtils.getScreenWidth();
        screenHeight = DensityUtils.getScreenHeight();
        // Example: a 1080 x 1920 screen gives a first snap point of 360 and a second snap gap of
        // 320, and the panel starts at 360.
        firstSnapPoint = screenWidth / 3;
        topMargin = firstSnapPoint;
        bottomOffset = DensityUtils.dpToPx(44.0F);
        secondSnapGap = screenHeight / 6;
    }

    void initViews(View view) {
        // Only page states 1 and 2 build views; any other value, including a missing one read as
        // 0, leaves the container, camera and album null.
        pageState = getArguments().getInt("page_state");
        switch (pageState) {
            case 1:
                setupContainer(view);
                setupShootView(view);
                // Both states build the same views and differ only in the album's initial index, 1
                // here and 0 below.
                setupAlbum(view, 1);
                // Places the album at the first snap point; since isCameraActive starts true this
                // does not resume the camera, which InitViewsTask does next.
                setTopMargin(topMargin);
                break;
            case 2:
                setupContainer(view);
                setupShootView(view);
                setupAlbum(view, 0);
                setTopMargin(topMargin);
                break;
            default:
                break;
        }
    }

    private void setupShootView(View view) {
        shootView = (CameraShootView) view.findViewById(R.id.rl_home_take_picture);
        shootView.initViews(getArguments());
        shootView.setVisibility(View.VISIBLE);
        shootView.setEventListener(this);
    }

    private void setupAlbum(View view, int initIndex) {
        albumView = (LocalAlbumView) view.findViewById(R.id.album_layout);
        albumLayoutParams = (RelativeLayout.LayoutParams) albumView.getLayoutParams();
        albumView.setVisibility(View.VISIBLE);
        albumView.init(initIndex, getArguments());
    }

    private void setupContainer(View view) {
        layoutContainer = (TakeZenlabexWholeTouchLayout) view.findViewById(R.id.rl_home_container);
        containerLayoutParams = layoutContainer.getLayoutParams();
        layoutContainer.setTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.catchVerbose(logTag, "onResume View--");
        // Returns early, without resuming the camera or going full screen, when the navigator
        // reports that this fragment is not showing.
        if (!NavigationManager.getInstance().isShowing(getClass().getSimpleName(), NavigationManager.getInstance().getPopNavigator())) {
            return;
        }
        if (firstResume) {
            firstResume = false;
        } else {
            // Any later resume, including the one ResumeCallback triggers, unlocks the panel and
            // restores the back button.
            resetBackButton();
            // A nonzero top margin means part of the camera shows, so the camera is resumed.
            if (topMargin != 0 && shootView != null) {
                shootView.resumeCamera();
            }
        }
        AppUtils.setFullscreen(NavigationManager.getCurrentActivity(), true);
    }

    private void resetBackButton() {
        isLock = false;
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shootView != null) {
            shootView.pauseCamera();
        }
        AppUtils.setFullscreen(NavigationManager.getCurrentActivity(), false);
    }

    /**
     * currentY is the signed drag distance: positive snaps downward, negative upward, zero does
     * nothing. With 1080 x 1920 and a bottomOffset of 132 px, a downward drag ending in (360, 680]
     * or (0, 360) goes to 360 and one in (680, 1920) goes to 1920; an upward drag ending in (360,
     * 1468] goes to 360, in (1468, 1920) to 1920 and in (0, 360) to 0. Panels resting exactly on
     * 0, 360 or 1920 stay put.
     */
    void snapAfterDrag(float currentY) {

        if (currentY > 0) {//finger is down,down drag
            if (topMargin > firstSnapPoint && topMargin <= firstSnapPoint + secondSnapGap) {
                animateTo(firstSnapPoint);
            } else if (topMargin > firstSnapPoint + secondSnapGap && topMargin < screenHeight) {
                // Only this long downward drag is marked as a slip for the end-of-animation
                // report; the upward snap to screenHeight is not.
                isSlipChange = true;
                animateTo(screenHeight);
            } else
                if (topMargin > 0 && topMargin < firstSnapPoint) {
                    animateTo(firstSnapPoint);
                }

        } else if (currentY < 0) {// finger is up,up drag
            if (topMargin > firstSnapPoint && topMargin <= screenHeight - (secondSnapGap + bottomOffset)) {
                animateTo(firstSnapPoint);
            } else if (topMargin > screenHeight - (secondSnapGap + bottomOffset) && topMargin < screenHeight) {
                animateTo(screenHeight);
            } else if (topMargin > 0 && topMargin < firstSnapPoint) {
                animateTo(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this);
        HomeFilterBase.putBoolean("is_show_video_to_gif_guide", true);
        if (shootView != null) {
            shootView.releaseCamera();
            // Nulling shootView turns every later null-guarded camera call, from events or
            // animations, into a no-op.
            shootView = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by CaldaRenUtil.isClickAllowed1s are only logged.
        if (CaldaRenUtil.isClickAllowed1s()) {
            switch (view.getId()) {
                case R.id.iv_home_back:
                    // The report names the page by panel position: exactly screenHeight counts as
                    // the shooting page, anything else as the album.
                    if (topMargin == screenHeight) {
                        YoyoStatisticsAgent.reportWithPairs(22204, "page", "shoot");
                    } else {
                        YoyoStatisticsAgent.reportWithPairs(22204, "page", "album");
                    }
                    slideBack();
                    break;
                case R.id.tv_giveme_photo:
                    if (NetworkUtils.isNetworkAvailable()) {
                        showSwitchDialog();
                        // Calling onPause directly pauses the camera and leaves full screen while
                        // the dialog shows; ResumeCallback re-runs onResume on cancel.
                        onPause();

                        YoyoStatisticsAgent.report(21887);
                    } else {
                        onWarning(R.string.Network_unavailable);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Logger.catchInfo(logTag, "no response click to album or inspiration");
        }
    }

    private void showSwitchDialog() {
        SwitchCatDialog switchCatDialog = new SwitchCatDialog(NavigationManager.getCurrentActivity(), R.style.PublishDialog, getArguments());
        switchCatDialog.setListener(new ResumeCallback(this));
        switchCatDialog.setCancelable(false);
        switchCatDialog.show();
    }

    @Override
    public void onRecordStart() {
        isLock = true;
        // Recording also hides the back button, while a picture only locks; resetBackButton undoes
        // both.
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void onPictureStart() {
        isLock = true;
    }

    @Override
    public void onCancel() {
        // Slides the album down to show the whole camera and marks the move as a click for the
        // end-of-animation report.
        if (topMargin != screenHeight) {
            isClickChange = true;
            animateTo(screenHeight);
        }
    }

    @Override
    public void onAlbumClick() {
        if (topMargin != firstSnapPoint) {
            animateTo(firstSnapPoint);
        }
    }

    @Override
    public void onWarning(int res) {
        storageWarning.setText(res);
        PanelAnimator.popInImage(storageWarning);
    }

    @Override
    public void onReset() {
        resetBackButton();
    }

    private void animateTo(int dst) {
        // Each call builds a fresh 150 ms linear animator from the current topMargin; the shared
        // listeners feed each frame to setTopMargin and report at the end.
        animator = ValueAnimator.ofInt(topMargin, dst).setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(topMarginUpdateListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * Does not store value in topMargin; callers assign topMargin themselves when a move is final.
     */
    final void setTopMargin(int value) {
        // While locked every update is dropped, including the camera pause and resume below.
        if (!isLock) {
            // The clamp to [0, screenHeight] applies to the views only; the caller's topMargin is
            // not clamped here.
            if (value < 0) {
                value = 0;
            }
            if (value > screenHeight) {
                value = screenHeight;
            }
            if (albumLayoutParams != null) {
                albumLayoutParams.topMargin = value;
                albumView.setLayoutParams(albumLayoutParams);
            }
            albumView.setIndicatorStyle(value);
            if (shootView != null) {
                shootView.rotateViews(value);
            }
            if (giveMePhotoView != null && giveMePhotoView.getVisibility() == View.VISIBLE) {
                PanelAnimator.updateClickableAlpha(value, giveMePhotoView);
            }
            // At 0 the album covers the camera and it pauses; at any other value it resumes.
            // isCameraActive makes each switch happen once per crossing.
            if (value == 0) {
                if (isCameraActive && shootView != null) {
                    shootView.pauseCamera();
                    isCameraActive = false;
                }
            } else {
                if (!isCameraActive && shootView != null) {
                    shootView.resumeCamera();
                    isCameraActive = true;
                }
            }
        }
    }

    /* --------------touch ------------------ */
    private boolean isCameraActive = true;
    private ValueAnimator.AnimatorUpdateListener topMarginUpdateListener = new AnimationUpdateListener(this);
    /**
     * Set by snapAfterDrag and onCancel, cleared by SlideAnimationListener after reporting.
     */
    boolean isSlipChange = false;
    boolean isClickChange = false;
    private AnimatorListenerAdapter animatorListener = new SlideAnimationListener(this);

    /*--------------Event handler--------------*/

    public static void postSelectedPaths(String[] extra) {
        // Posts the selected paths to every registered fragment; receivers ignore null or empty
        // arrays.
        StringArrayHolder item = new StringArrayHolder();
        item.setItems(extra);
        EventBus.post(item);
    }

    public void onEventMainThread(StringArrayHolder photos) {
        if (photos.getItems() == null
                || photos.getItems().length == 0) {
            return;
        }

        if (albumView != null) {
            // A non-empty selection reloads the album and reopens the camera if it is not already
            // open.
            albumView.reload();
        }
        if (shootView != null) {
            shootView.resumeIfNotOpened();
        }

    }

    public static void postStorageFullEvent() {
        EventBus.post(new DefaultItem());
    }

    public void onEventMainThread(DefaultItem event) {
        onWarning(R.string.Local_storage_full);
    }

    private TouchEventHandler touchListener = new TouchListener(this);

    public void onEventMainThread(PageFinishEvent event) {
        if (event.index == 101) {
            Logger.catchDebug(logTag, "gone camera view");
            if (layoutContainer != null) {
                ViewGroup.LayoutParams layoutParams = containerLayoutParams;
                // Both dimensions go to 1 px, shrinking the camera container without removing it;
                // layoutParams and containerLayoutParams are the same object.
                layoutParams.height = containerLayoutParams.width = 1;

                layoutContainer.setLayoutParams(containerLayoutParams);
            }

        }
    }
}
