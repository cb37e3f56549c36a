package zenlabex.vilo.im.ui.camera.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.DownloadListener;

import re.vilo.framework.logging.Logger;

/**
 * A download link tapped in the page is handed to the system, which opens the browser or the
 * download app for it.
 */
public class WebDownloadListener implements DownloadListener {
    final Fragment fragment;

    public WebDownloadListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // A detached fragment has no activity, and the link is then dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            // Only the url is used; the user agent, disposition, MIME type and length are ignored.
            fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app to open the link, the failure is only logged.
            Logger.catchException("WebDownloadListener", e);
        }
    }
}
