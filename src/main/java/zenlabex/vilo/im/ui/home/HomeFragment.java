/*
 * Home screen: a horizontal, snapping, zooming list of home configs, with a banner showing the
 * selected config's image or video, a description and a circular button that opens the selected
 * config. The listener classes in this package read and write its package-private fields (adapter,
 * bannerView, circularView, layoutManager, snapHelper, the touch flags, selectedConfigId) to keep
 * the selection, the banner and the button tags in step. createContentView builds the presenter,
 * views and listeners in that order. Bus registration spans onStart to onDestroy. Configs are
 * rebound on resume only while this page is showing.
 */
package zenlabex.vilo.im.ui.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.editmodule.event.PageFinishEvent;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.module.bean.NotifyBean;
import zenlabex.vilo.im.module.navigation.NavigationListener;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.camera.layoutmanager.ScrollZoomLayoutManager;
import zenlabex.vilo.im.ui.home.adapter.HomeListAdapter;
import zenlabex.vilo.im.ui.home.view.CenterSnapHelper;
import zenlabex.vilo.im.ui.home.view.HomeBannerView;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.ToastManager;

public class HomeFragment extends NavigationFragment implements HomeView {

    private static final String TAG = "HomeFragment";
    protected ImageView settingView;
    /**
     * Persisted entry count, incremented once per content-view creation; from the second entry on,
     * H5 tips may be shown.
     */
    private int enterCount;

    private FrameLayout bottomLayout;
    RecyclerView recyclerView;
    HomeBannerView bannerView;

    TextView descView;

    HomePresenter presenter;
    HomeListAdapter adapter;

    ImageView circularView;
    /**
     * Made visible when a PageFinishEvent with index 101 arrives while this page is not showing,
     * and hidden again on the next resume.
     */
    private View interceptView;
    NotifyBean notifyBean;
    GiveUpDialog exitDialog;

    CenterSnapHelper snapHelper;
    ScrollZoomLayoutManager layoutManager;

    /**
     * Y of the last touch down on the circular view, written and compared by
     * CircularTouchListener.
     */
    int touchDownY;
    /**
     * True once the current touch on the circular view has moved upward past the touch slop.
     */
    boolean isSlipping = false;
    /**
     * Set when a list drag starts and cleared after the next selection change, so that
     * HomeScrollListener reports "slip" or "click".
     */
    boolean isUserSlip = false;

    /**
     * Drives the circular button's pulse: its value grows toward 0.2 and ScaleUpdateListener adds
     * 1, so the button reaches scale 1.2.
     */
    ValueAnimator scaleAnimator = new ValueAnimator();
    /**
     * Set only by refreshPics.
     */
    private boolean dataLoaded = false;

    /**
     * Adapter position last applied by HomeScrollListener; -1 means none yet, so the first settled
     * snap is always applied.
     */
    int currentPosition = -1;
    private boolean firstLoad = true;
    private TranslateAnimation slideUpAnimation;
    private TranslateAnimation slideDownAnimation;
    private NavigationListener homeActivityCallback;
    /**
     * Id of the selected config; -1 until bindHomeConfigs picks a default, and kept across resumes
     * so the same config is restored.
     */
    long selectedConfigId = -1;

    /**
     * 0 means no earlier back press, so the first press only shows the exit toast.
     */
    long lastBackPressTime = 0;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The dialog is created on attach, before createContentView, so setupListeners can set its
        // listener and showNotify can show it.
        exitDialog = new GiveUpDialog(getContext());
        // The navigation callback is used only if the host activity implements NavigationListener;
        // otherwise it stays null and onResume skips it.
        if (context instanceof NavigationListener) {
            homeActivityCallback = (NavigationListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the overlay that PageFinishEvent may have shown while another page was on top.
        if (interceptView.getVisibility() != View.GONE) {
            interceptView.setVisibility(View.GONE);
        }
        bannerView.playVideo();
        // Starts a filter merge for the current group only when one is needed and none is already
        // pending.
        if (TieTieFilterManager.isNeedMerge && !TieTieFilterManager.isMergePending) {
            TieTieFilterManager.getInstance().beginMergeIfNeeded(TieGroupState.getInstance().getGroup());
        }
        // Configs are rebound only when this fragment is the one showing; the scale reset undoes
        // the 1.2 left by the pulse animation, which does not reverse.
        if (NavigationManager.getInstance().isShowing(getClass().getSimpleName(), NavigationManager.getInstance().getPopNavigator())) {
            bindHomeConfigs();
            circularView.setScaleY(1);
            circularView.setScaleX(1);
        }
        if (homeActivityCallback != null) {
            homeActivityCallback.onNavigate(this);
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopVideo();
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home, null);
        // initPresenter must run first, because it creates the adapter that initViews attaches and
        // that setupListeners configures.
        initPresenter();
        initViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister calls in onDestroy; the presenter registers itself on each
        // start as well.
        EventBus.register(this);
        presenter.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        presenter.unregister();
    }



    @Override
    public boolean handleBackKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second back press within 2000 ms saves beauty values and exits; for example,
                // presses at t and t+1500 exit, while t and t+2500 show the toast again and
                // restart the window.
                if (lastBackPressTime > 0 && System.currentTimeMillis() - lastBackPressTime <= 2000) {
                    BeautyManager.getInstance().saveBeautyValues();
                    ZenlabexApp.getInstance().sendLogAndExit();
                } else {
                    ToastManager.showShortToastRes(getActivity(), R.string.app_exit_string);
                    lastBackPressTime = System.currentTimeMillis();
                }
                return true;
        }
        return false;
    }

    private void initPresenter() {
        presenter = new HomePresenter(this);

        // Reads, increments and stores the count, so the first entry gives 1.
        enterCount = HomeFilterBase.getInt("come_in_camera_count", 0) + 1;
        HomeFilterBase.putInt("come_in_camera_count", enterCount);
        adapter = new HomeListAdapter(getContext());
    }


    private void initViews(View view) {
        settingView = (ImageView) view.findViewById(R.id.setting);
        interceptView = view.findViewById(R.id.intercept);
        circularView = (ImageView) view.findViewById(R.id.circular);
        descView = (TextView) view.findViewById(R.id.desc);
        bannerView = (HomeBannerView) view.findViewById(R.id.home_banner);
        bannerView.setNavigationFragment(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        // Horizontal zooming layout; the center snap helper attached below decides which view
        // HomeScrollListener treats as selected.
        layoutManager = new ScrollZoomLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        bottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
        bannerView.setOnClickListener(new BannerClickListener(this));
        recyclerView.addOnScrollListener(new HomeScrollListener(this));
    }

    private void bindHomeConfigs() {
        List<HomeConfigInfo> configs = presenter.getConfigs();
        if (CaldaRenUtil.isValid(configs)) {
            adapter.setGroups(configs);

            HomeConfigInfo defaultConfig = null;

            // Restores the earlier selection by id, scrolling to its index; if that id is no
            // longer in the list, the default below is used.
            if (selectedConfigId != -1) {
                int index = 0;
                for (HomeConfigInfo config : configs) {
                    if (config.getId() == selectedConfigId) {
                        recyclerView.scrollToPosition(index);
                        defaultConfig = config;
                        break;
                    }
                    index++;
                }
            }

            // 使用默认配置
            if (defaultConfig == null) {

                // Middle index, taking the left of the two centers for even sizes: 5 gives 2, 4
                // gives 1, and 0 would give -1, which is clamped to 0 below.
                int inx = configs.size() % 2 == 0 ? configs.size() / 2 - 1 : configs.size() / 2;

                inx = inx < 0 ? 0 : inx;

                defaultConfig = configs.get(inx);

                // The scroll is posted on the list, so it runs on a later UI-thread pass after
                // setGroups.
                recyclerView.postDelayed(new ScrollToPositionRunnable(this, inx), 1);

                // Remembered so later resumes restore this config instead of recomputing the
                // default.
                selectedConfigId = defaultConfig.getId();
            }



            // The banner shows the config's image, then gets its video and image URLs and starts
            // showing and playing.
            bannerView.loadImage(TietieFileSystem.getHomeConfigFile(defaultConfig.getBackground()));
            bannerView.setVideoUrl(TietieFileSystem.getHomeConfigFile(defaultConfig.getBackgroundVideo()))
                    .setImageUrl(TietieFileSystem.getHomeConfigFile(defaultConfig.getBackground())).showImageAndPlay();
            // The same config is tagged on the banner and the circular view, so both handlers open
            // the config currently on screen.
            bannerView.setTag(defaultConfig);

            circularView.setTag(defaultConfig);

            descView.setText(defaultConfig.getLocalizedBackgroundDesc());

        }
    }

    private void setupListeners() {
        exitDialog.setListener(new NotifyDialogListener(this));


        adapter.setOnGroupSelectedListener(new ConfigTagListener(this));

        bannerView.setCrossFadeEnabled(false).setFadeDuration(500);

        settingView.setOnClickListener(new SettingClickListener(this));

        bannerView.setListener(new BannerListener(this));

        // The preference defaults to true, so tips are shown from the second entry on unless the
        // flag was stored as false.
        if (enterCount >= 2 && Preferences.getBoolean("has_show_h5_tips", true)) {
            onShowH5Tips();
        } else {
            onHideH5Tips();
        }


        // Moves a view from its place down by one parent height over 1 s; the next animation runs
        // the reverse path.
        slideUpAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        slideUpAnimation.setDuration(1000);
        slideUpAnimation.setInterpolator(new AccelerateDecelerateInterpolator());


        slideDownAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideDownAnimation.setDuration(1000);
        slideDownAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // A 200 ms ease-in-out run; its start comes from CircularTouchListener and its end is
        // handled by DotAnimatorListener.
        scaleAnimator.setFloatValues(0.2f);

        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.setDuration(200);

        scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));

        scaleAnimator.addListener(new DotAnimatorListener(this));

        circularView.setOnTouchListener(new CircularTouchListener(this));
    }






    @Override
    public void showGroups(List<TietieGroup> groupList) {
        if (!CaldaRenUtil.isValid(groupList)) {
            return;
        }



    }

    @Override
    public void showShopEntry() {
    }

    @Override
    public void refreshPics() {
        dataLoaded = true;
    }

    @Override
    public void showNotify(NotifyBean notifyBean) {
        // Null notifications are ignored; the bean is stored before the dialog check, so
        // NotifyDialogListener can dispatch it on the positive button.
        if (notifyBean == null) {
            return;
        }
        this.notifyBean = notifyBean;
        if (exitDialog == null) {
            return;
        }

        // The dialog is shown before its texts and cancelable flag are set; it can only be closed
        // with its buttons.
        exitDialog.show();

        exitDialog.setButtonTexts(R.string.ok, R.string.Cancel);
        exitDialog.setMessage(R.string.receive_new_notification);
        exitDialog.setCancelable(false);
    }

    public void onEventMainThread(PageFinishEvent event) {
        // Index 101 shows the intercept overlay only while another page is on top; onResume hides
        // it again.
        if (event.index == 101 && !NavigationManager.getInstance().isShowing(getClass().getSimpleName(), NavigationManager.getInstance().getPopNavigator())) {
            interceptView.setVisibility(View.VISIBLE);
        }
    }

    public void onShowH5Tips() {

    }

    public void onHideH5Tips() {

    }


}
