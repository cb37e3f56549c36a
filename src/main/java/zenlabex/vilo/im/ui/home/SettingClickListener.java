/*
 * Handles taps on the settings view. A tap within the click throttle is ignored. Otherwise it sets
 * HomeGoFragmentUtil.jumped before asking the presenter to refresh the home page.
 */
package zenlabex.vilo.im.ui.home;

import android.view.View;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.logic.home.HomeGoFragmentUtil;

class SettingClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    SettingClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!CaldaRenUtil.isClickAllowed1s()) {
            return;
        }

        HomeGoFragmentUtil.jumped = true;

        fragment.presenter.refreshHome();
    }
}
