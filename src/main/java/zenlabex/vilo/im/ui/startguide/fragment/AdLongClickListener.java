/*
 * Long-press handler for the ad WebView: it reads the hit-test result of the pressed spot, and in
 * every case, images included, returns false so the long press is not consumed.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.view.View;
import android.webkit.WebView;

class AdLongClickListener implements View.OnLongClickListener {

    final AdWebViewFragment fragment;

    AdLongClickListener(AdWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {

        WebView.HitTestResult htr = fragment.webView.getHitTestResult();
        switch (htr.getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
                return false;

        }
        return false;
    }
}
