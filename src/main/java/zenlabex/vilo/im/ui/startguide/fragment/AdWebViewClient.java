/*
 * Web client for AdWebViewFragment that logs each link, loads ordinary URLs into the same WebView
 * and loads nothing for URLs that isAppScheme accepts; load errors toast a network message except
 * for those URLs.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ToastManager;

/**
 * Set WebViewClient
 */
class AdWebViewClient extends WebViewClient {

    final AdWebViewFragment fragment;

    AdWebViewClient(AdWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.catchWarn("setWebViewClient", "the url is : " + url);
        if (!fragment.isAppScheme(url)) {
            view.loadUrl(url);
        }
        // Returning true tells the WebView this client handled the URL, so it is never opened
        // outside this view.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        if (!fragment.isAppScheme(failingUrl))
            ToastManager.showShortToastRes(fragment.getActivity(), R.string.Network_unavailable);
    }

}
