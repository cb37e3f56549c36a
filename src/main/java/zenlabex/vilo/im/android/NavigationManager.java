package zenlabex.vilo.im.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.ad.StartPageAdFragment;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.camera.fragment.TakeZenlabexFragment;
import zenlabex.vilo.im.ui.cropvideo.fragment.CropVideoFragment;
import zenlabex.vilo.im.ui.home.HomeFragment;
import zenlabex.vilo.im.ui.setting.SettingFragment;
import zenlabex.vilo.im.ui.setting.StartGuideFragment;
import zenlabex.vilo.im.ui.setting.WaterMarkSettingFragment;
import zenlabex.vilo.im.ui.setting.webview.SettingWebFragment;
import zenlabex.vilo.im.ui.shop.FilterGroupShopFragment;
import zenlabex.vilo.im.ui.shop.FilterItemShopFragment;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter;
import zenlabex.vilo.im.ui.startguide.fragment.AdWebViewFragment;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.ui.NavigationController;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Opens the app's screens as fragments in MainActivity's container and keeps their back stack.
 */
public class NavigationManager {

    /**
     * Created eagerly; holds the activity from setActivity until resetNavigator.
     */
    private static final NavigationManager instance = new NavigationManager();

    private MainActivity activity;
    private PopNavigator popNavigator;

    public static NavigationManager getInstance() {
        return instance;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
        // Each activity gets a new navigator; pages of an earlier one are not carried over.
        popNavigator = new PopNavigator(activity, R.id.main_container);
    }

    public static Activity getCurrentActivity() {
        return instance.activity;
    }

    /**
     * The activity the screens are shown in, as a context for views and bitmaps.
     */
    public static Activity getContext() {
        // null before setActivity and after resetNavigator.
        return instance.activity;
    }

    public static Context getAppContext() {
        return BaseApplication.getAppContext();
    }

    public PopNavigator getPopNavigator() {
        return popNavigator;
    }

    public int getPopStackSize() {
        // 0 while no activity is set.
        return popNavigator == null ? 0 : popNavigator.size();
    }

    /**
     * True when the page on top of the navigator has the given class name.
     */
    public boolean isShowing(String name, NavigationController navigator) {
        if (navigator == null || navigator.getTopFragment() == null) {
            return false;
        }
        // Only simple names are compared, so classes of the same simple name in different packages
        // match.
        return navigator.getTopFragment().getClass().getSimpleName().equals(name);
    }

    public boolean isShowing(String name) {
        return isShowing(name, popNavigator);
    }

    public boolean isTopFragment(Fragment fragment, NavigationController navigator) {
        // The very instance must be on top; an equal instance of the same class does not count.
        return navigator != null && fragment != null && navigator.getTopFragment() == fragment;
    }

    public void showFragment(NavigationFragment fragment) {
        // Before setActivity or after resetNavigator, the page is dropped without notice.
        if (popNavigator != null && fragment != null) {
            popNavigator.push(fragment);
        }
    }

    /**
     * Home goes on top of the start page, which then leaves the stack, so back never returns to
     * the countdown; an opening page under it is removed by its own timer. On a new install the
     * start guide shows once over home.
     */
    public void showHome() {
        if (popNavigator == null || isShowing(HomeFragment.class.getSimpleName())) {
            return;
        }
        // When home is already under other pages, those are closed and home is resumed rather than
        // a second home being added.
        if (popNavigator.contains(HomeFragment.class.getSimpleName())) {
            popNavigator.popTo(HomeFragment.class.getSimpleName());
            return;
        }
        showFragment(HomeFragment.newInstance());
        // Removed only after home is pushed, so the stack is never empty in between; it is not on
        // top, so nothing is resumed here.
        popNavigator.removeFragment(StartPageAdFragment.class.getSimpleName());
        // Posted after home's transaction, so that home resumes on top and binds its packs first.
        if (HomeFilterBase.getBoolean("is_app_first_run", false)) {
            UiThread.post(() -> showFragment(new StartGuideFragment()));
        }
    }

    public void showTakeZenlabex(Bundle bundle) {
        showFragment(TakeZenlabexFragment.newInstance(bundle));
    }

    public void showSetting() {
        showFragment(SettingFragment.newInstance());
    }

    /**
     * The in-app web page, titled with the given string resource.
     */
    public void showSettingWeb(String url, int titleRes) {
        SettingWebFragment fragment = SettingWebFragment.newInstance();
        // The url and title go in under the same keys for both web pages.
        fragment.setArguments(webArguments(url, titleRes));
        showFragment(fragment);
    }

    public void showWaterMark() {
        showFragment(WaterMarkSettingFragment.newInstance());
    }

    /**
     * The ad or campaign web page; a title of -1 leaves the page's own title.
     */
    public void showAdWebView(String url, int titleRes) {
        AdWebViewFragment fragment = AdWebViewFragment.newInstance();
        fragment.setArguments(webArguments(url, titleRes));
        showFragment(fragment);
    }

    public void showFilterGroupShop() {
        showFragment(FilterGroupShopFragment.newInstance());
    }

    public void showFilterItemShop(FilterGroupShopPresenter.FilterGroupData data) {
        showFragment(FilterItemShopFragment.newInstance(data));
    }

    /**
     * Opens the video crop screen for the picked video.
     */
    public void openVideo(Bundle extras) {
        showFragment(CropVideoFragment.newInstance(extras));
    }

    /**
     * Closes the page on top without its slide animation.
     */
    public void onDestroyNavigation() {
        if (popNavigator != null && popNavigator.getTopFragment() != null) {
            // finishFragment resumes the page that comes back on top.
            popNavigator.finishFragment(popNavigator.getTopFragment());
        }
    }

    /**
     * Drops every page and the activity; called when MainActivity is destroyed.
     */
    public void resetNavigator() {
        if (popNavigator != null) {
            // Cleared before being dropped, so every page is removed and its listener released.
            popNavigator.clear();
            popNavigator = null;
        }
        // Drops the activity so it is not kept after it is destroyed.
        activity = null;
    }

    private static Bundle webArguments(String url, int titleRes) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putInt("extra_title", titleRes);
        return bundle;
    }
}
