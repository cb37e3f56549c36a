/*
 * Shows the loaded page's title in the fragment's header only when the title resource id fails
 * CaldaRenUtil.isValid, so a valid resource title set during setup is never overwritten.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import caldaren.vilo.im.util.CaldaRenUtil;

class HomeWebChromeClient extends WebChromeClient {

    private final HomeWebFragment fragment;

    HomeWebChromeClient(HomeWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!CaldaRenUtil.isValid(fragment.titleResId)) {
            fragment.topicView.setText(title);
        }
    }
}
