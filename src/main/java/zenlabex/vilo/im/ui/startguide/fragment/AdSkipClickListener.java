/*
 * Click handler on the back control of AdWebViewFragment: it reads the fragment's url and the
 * splash page info, and every click ends by calling the fragment's slideBack.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.view.View;

import zenlabex.vilo.im.logic.startguide.SplashPageInfo;

class AdSkipClickListener implements View.OnClickListener {

    final AdWebViewFragment fragment;

    AdSkipClickListener(AdWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (SplashPageInfo.getSplashPageInfo() != null) {
            if (!fragment.url.equals("")) {
                if (fragment.url
                        .equals(SplashPageInfo.getSplashPageInfo().mH5URL)) {// 是开屏广告
                }
            }

        }
        fragment.slideBack();
    }

}
