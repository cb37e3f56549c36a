/*
 * When the list adapter reports a selected config, tags both the banner and the circular view with
 * it, so their click and touch handlers open that config.
 */
package zenlabex.vilo.im.ui.home;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import zenlabex.vilo.im.ui.home.adapter.OnGroupSelectedListener;

class ConfigTagListener implements OnGroupSelectedListener {


    final HomeFragment fragment;

    ConfigTagListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupSelected(HomeConfigInfo group) {
        fragment.bannerView.setTag(group);
        fragment.circularView.setTag(group);
    }
}
