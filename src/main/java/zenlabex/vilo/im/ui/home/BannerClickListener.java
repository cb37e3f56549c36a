/*
 * Handles taps on the home banner. A tap within the click throttle is ignored. Otherwise, if a
 * config is tagged, the tap is reported as a "banner" click and opens the page that config
 * describes.
 */
package zenlabex.vilo.im.ui.home;

import android.view.View;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.logic.home.HomeGoFragmentUtil;

class BannerClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    BannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        if (!CaldaRenUtil.isClickAllowed1s()) {
            return;
        }

        // The tag is checked on the clicked view but read from fragment.bannerView; these are the
        // same view, because HomeFragment sets this listener on the banner.
        if (v.getTag() != null) {
            HomeConfigInfo config = (HomeConfigInfo) fragment.bannerView.getTag();
            HomeGoFragmentUtil.reportClick(config, "banner");
            HomeGoFragmentUtil.openFromConfig(config);
        }
    }
}
