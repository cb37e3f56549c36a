/*
 * Chrome client for AdWebViewFragment that puts each page title the WebView reports into the
 * header, but only when titleRes fails CaldaRenUtil.isValid, so a title set from the resource by
 * initViews is kept.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import caldaren.vilo.im.util.CaldaRenUtil;

class AdWebChromeClient extends WebChromeClient {

    final AdWebViewFragment fragment;

    AdWebChromeClient(AdWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // 设置topic
        if (!CaldaRenUtil.isValid(fragment.titleRes))
            fragment.titleView.setText(title);
    }

}
