/*
 * Shows the loaded page's title in the fragment header, but only when the fragment's title
 * resource is not valid by CaldaRenUtil.isValid, so a title passed in the arguments takes
 * priority.
 */
package zenlabex.vilo.im.ui.setting.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import caldaren.vilo.im.util.CaldaRenUtil;

class SettingWebChromeClient extends WebChromeClient {
    final SettingWebFragment fragment;

    SettingWebChromeClient(SettingWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if(!CaldaRenUtil.isValid(fragment.title)){
            fragment.headerTopic.setText(title);
        }
    }
}
