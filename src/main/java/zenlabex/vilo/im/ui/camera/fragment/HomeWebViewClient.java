/*
 * Keeps navigation inside the fragment's WebView and filters app-scheme URLs: these are neither
 * loaded nor reported, while other links load in place and other load errors show a
 * network-unavailable toast.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ToastManager;

class HomeWebViewClient extends WebViewClient {

    private final HomeWebFragment fragment;

    HomeWebViewClient(HomeWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.catchWarn("setWebViewClient", "the url is : " + url);
        if (!fragment.isAppScheme(url)) {
            webView.loadUrl(url);
        }
        // Returning true for every URL means the WebView never navigates on its own; only the
        // explicit loadUrl above does.
        return true;
    }

    @Override
    public void onReceivedError(final WebView webview, final int error,
                                final String description, final String failingurl) {
        if (!fragment.isAppScheme(failingurl)) {
            ToastManager.showShortToastRes(fragment.getActivity(), R.string.Network_unavailable);
        }
    }
}
