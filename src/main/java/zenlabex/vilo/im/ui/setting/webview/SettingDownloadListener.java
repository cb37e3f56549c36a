package zenlabex.vilo.im.ui.setting.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import re.vilo.framework.logging.Logger2;

/**
 * A download link tapped in the page is handed to the system, which opens the browser or the
 * download app for it.
 */
class SettingDownloadListener implements DownloadListener {
    final SettingWebFragment fragment;

    SettingDownloadListener(SettingWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger2.catchException("SettingDownloadListener", e);
        }
    }
}
