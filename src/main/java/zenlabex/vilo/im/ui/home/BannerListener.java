/*
 * Fade callback from the home banner that re-enables clicks on the list adapter when a fade starts
 * and again when it ends.
 */
package zenlabex.vilo.im.ui.home;

import zenlabex.vilo.im.ui.home.view.FadeCallback;

class BannerListener implements FadeCallback {


    final HomeFragment fragment;

    BannerListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onFadeStart() {
        fragment.adapter.setClickable(true);
    }

    @Override
    public void onFadeEnd() {
        fragment.adapter.setClickable(true);
    }
}
