/*
 * Full-screen web page for ads: createContentView reads the URL, topic and title resource from the
 * arguments, then either slides back on an invalid URL or configures the WebView in initViews. The
 * package's listeners and clients read the package-private fields webView, titleView, url and
 * titleRes, so initViews must set them before they run. The page loads url in onResume and again
 * in onPause, the back key and back control both end in slideBack, and onDestroy releases the
 * WebView.
 */
package zenlabex.vilo.im.ui.startguide.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.startguide.SplashPageInfo;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import zenlabex.vilo.im.ui.camera.fragment.WebDownloadListener;
import re.vilo.framework.utils.ToastManager;

public class AdWebViewFragment extends NavigationFragment {
    private static final String TAG = AdWebViewFragment.class.getSimpleName();
    WebView webView;
    TextView titleView;
    /**
     * Page address from the extra_url argument; the back handlers compare it with the splash H5
     * URL and onResume and onPause load it.
     */
    String url;
    /**
     * Title string resource from extra_title; Bundle.getInt gives 0 when it is absent, and a value
     * passing isValid fixes the header title.
     */
    int titleRes;
    private String topic;

    public static AdWebViewFragment newInstance() {
        return new AdWebViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        rootView = View.inflate(getActivity(), R.layout.fragment_discover_web_fragment, null);
        // A missing "extra_url" skips the contains call below and is reported by the validity
        // check.
        url = getArguments().getString("extra_url");
        topic = getArguments().getString("extra_topic");
        titleRes = getArguments().getInt("extra_title");
        // A URL starting with this fixed prefix marks the face session as having a face.
        if (url != null && url.contains("http://www.catchapp.cc/act/szyd/")) {
            FaceSession.getInstance().setHasFace(true);
        }
        // On an invalid URL initViews never runs, so webView stays null and the null checks in
        // onResume, onPause and onDestroy skip it.
        if (!CaldaRenUtil.isValid((Object) url)) {
            ToastManager.showShortToast(getActivity(), "URL is not valid");
            slideBack();
        } else {
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Loading url here means a resumed page starts again from the argument address, not
            // from where the user had navigated.
            webView.loadUrl(url);
            Logger.catchInfo(TAG, "loadUrl");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.web_view);
        titleView = (TextView) rootView.findViewById(R.id.tv_header_topic);
        if (CaldaRenUtil.isValid(titleRes)) {
            titleView.setText(titleRes);
        }

        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);

        //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Each helper gets this fragment so it can read webView, titleView, titleRes and url
        // directly.
        webView.setOnLongClickListener(new AdLongClickListener(this));
        webView.setWebViewClient(new AdWebViewClient(this));

        WebChromeClient wvcc = new AdWebChromeClient(this);
        webView.setWebChromeClient(wvcc);
        webView.setDownloadListener(new WebDownloadListener(this));
        rootView.findViewById(R.id.ll_back).setOnClickListener(new AdSkipClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.catchVerbose(TAG, "webview load url:" + url);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SplashPageInfo.getSplashPageInfo() != null) {
                if (!url.equals("")) {
                    if (url.equals(
                            SplashPageInfo.getSplashPageInfo().mH5URL)) {//是开屏广告
                    }
                }
            }
            // The back key is always consumed with slideBack and true; any other key returns false
            // so it passes on.
            slideBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // destroy frees the WebView; nulling the field makes the other lifecycle null checks
            // skip it afterwards.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * True only for URLs with this fixed scheme prefix; the web client neither loads such URLs nor
     * toasts on their errors.
     */
    boolean isAppScheme(String url) {
        if (url.startsWith("com.youyouxingyuan.re://")) {
            return true;
        }
        return false;
    }
}
