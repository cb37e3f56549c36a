/*
 * Hosts the app's navigation stack through the shared NavigationManager. On create it restores
 * beauty settings, registers for bus events, starts preloading and pushes the start-page ad
 * fragment. Lifecycle callbacks pair up work: stats sessions open in onResume and close in
 * onPause, beauty values load on create and are saved on pause, and the event-bus registration
 * made in onCreate is dropped in onDestroy. Back and key handling go to the navigator's top
 * fragment first. Notification extras from intents are handed to NotifyDispatcher.
 */
package zenlabex.vilo.im.android;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import caldaren.vilo.im.core.config.SharingChannel;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieProgress;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.permission.PermissionHelper;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.logic.thirdparty.appsflyer.AppsFlyerHelper;
import zenlabex.vilo.im.module.ad.StartPageAdFragment;
import zenlabex.vilo.im.module.navigation.NavigationListener;
import zenlabex.vilo.im.module.notify.NotifyDispatcher;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.home.HomeResumeEvent;
import zenlabex.vilo.im.ui.home.HomeFragment;
import zenlabex.vilo.im.ui.startguide.update.PreLoadTaskController;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseFragmentActivity;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.AppUtils;

public class MainActivity extends BaseFragmentActivity implements NavigationListener {

    /**
     * Set in onCreate and cleared in onDestroy; every use checks for null, so calls after destroy
     * fall through to the default path.
     */
    private NavigationManager navigationManager = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry extras are forwarded; a relaunch intent without extras shows
        // nothing.
        if (intent != null && intent.getExtras() != null) {
            NotifyDispatcher.showFirstNotify(intent.getExtras());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BeautyManager.getInstance().loadBeautyValues();
        AppUtils.setFullscreen(this, true);

        navigationManager = NavigationManager.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.register(this);
        PreLoadTaskController.preloadOnStart(getBaseContext(), null);
        // The navigator receives this activity only after the content view is set and before the
        // start-page fragment is shown below.
        navigationManager.setActivity(this);

        PreLoadTaskController.handleInstallType();
        AppsFlyerHelper.init(this);

        // The ad start page is the first fragment pushed; onEventMainThread treats an empty pop
        // stack as still being on the start page.
        NavigationManager.getInstance().showFragment(StartPageAdFragment.newInstance());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, but the prompt appears only when at least one listed permission is
        // missing.
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as foreground; ZenlabexApp.onTrimMemory clears the flag again when the UI
        // is hidden.
        ZenlabexApp.setForeground(true);
        AppUtils.setFullscreen(this, true);
        ZenlabexApp.getInstance().initAnalytics(true);
        YoyoStatisticsAgent.startSession(this);
        SharingChannel.restoreSharingChannel();
        // Each resume posts HomeResumeEvent so that subscribers can refresh.
        EventBus.post(new HomeResumeEvent());
    }

    private void requestPermissions() {
        String[] strings = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (!PermissionHelper.hasPermissions(this, strings)) {
            PermissionHelper.requestActivityPermissions(this, strings, new PermissionHandler(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeautyManager.getInstance().saveBeautyValues();
        YoyoStatisticsAgent.endSession(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // An exception thrown during touch dispatch is printed, and the event is reported as
            // consumed instead of propagating.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseResources();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: stop receiving bus events, reset the navigator, then end the whole
        // process with status 0, so nothing else in the process outlives this activity.
        EventBus.unregister(this);
        if (navigationManager != null) {
            navigationManager.resetNavigator();
            navigationManager = null;
        }
        System.exit(0);
    }

    private void releaseResources() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The pop navigator gets the key first; default handling runs only if it does not consume
        // it.
        if (navigationManager != null && navigationManager.getPopNavigator() != null &&
                navigationManager.getPopNavigator().dispatchBackKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBack() {
        Fragment fragment = null;
        if (navigationManager != null && navigationManager.getPopNavigator() != null) {
            fragment = navigationManager.getPopNavigator().getTopFragment();
        }
        // With no top fragment, or the camera fragment on top, the task is sent to the background
        // instead of finishing. A NavigationFragment on top slides back, and any other fragment
        // type is left as it is.
        if (fragment == null || fragment instanceof TakeZenlabexFragment) {
            ZenlabexApp.getInstance().moveToBack(this);
        } else {
            if (fragment instanceof NavigationFragment) {
                ((NavigationFragment) fragment).slideBack();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default behaviour, so the back key never finishes the activity directly.
        handleBack();
    }

    public void onEventMainThread(EventTietieProgress event) {
        int state = event.getEventType();
        // Event type 0 reports the progress value, as a string, under 22207. Type 1 reports under
        // 22208 with page set to startpage when the pop stack is empty and to homepage otherwise.
        // Other types are ignored.
        if (state == 0) {
            Logger.catchDebug("MainActivity", "tomo 发送22207Event-" + event.getProgress());
            YoyoStatisticsAgent.reportWithPairs(22207, "count", event.getProgress() + "");
        } else if (state == 1) {
            String pageName = NavigationManager.getInstance().getPopStackSize() == 0 ? "startpage" : "homepage";
            Logger.catchDebug("MainActivity", "tomo 发送22208Event-" + pageName);
            YoyoStatisticsAgent.reportWithPairs(22208, "page", pageName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The requested permission names, not the grant results, are passed on.
        TakeZenlabexFragment.postSelectedPaths(permissions);
    }

    @Override
    public void onNavigate(NavigationFragment fragment) {
        // Each navigation that lands on a HomeFragment forwards the launching intent's extras,
        // when there are any.
        if (fragment instanceof HomeFragment && getIntent() != null && getIntent().getExtras() != null) {
            NotifyDispatcher.showFirstNotify(getIntent().getExtras());
        }
    }
}
