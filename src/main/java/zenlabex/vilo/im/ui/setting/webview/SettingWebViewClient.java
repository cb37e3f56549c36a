/*
 * Keeps navigation inside the fragment's WebView: links with the app scheme are consumed without
 * loading, web URLs are loaded into the same view, and anything else is left to the WebView's
 * default handling. Load errors show a network-unavailable toast unless the failing URL uses the
 * app scheme.
 */
package zenlabex.vilo.im.ui.setting.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ToastManager;
import re.vilo.framework.utils.UrlUtils;

class SettingWebViewClient extends WebViewClient {
    final SettingWebFragment fragment;

    SettingWebViewClient(SettingWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.catchWarn("setWebViewClient", "the url is : " + url);
        if (fragment.isAppScheme(url)) {
            return true;
        } else if (UrlUtils.isWebUrl(url)) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        if (!fragment.isAppScheme(failingUrl)) {
            ToastManager.showShortToastRes(fragment.getActivity(), R.string.Network_unavailable);
        }
    }


}
