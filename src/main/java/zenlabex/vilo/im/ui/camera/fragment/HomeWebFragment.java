/*
 * Hosts a WebView for a URL passed in the arguments, under a header that shows either a fixed
 * title resource or the page's own title. Setup reads the arguments and validates the URL. A valid
 * URL gets the WebView wired with its client, chrome client, download listener and header click
 * handlers; an invalid one gets a toast and a slide back. The WebView is paused and resumed with
 * the fragment and destroyed in onDestroy. The package-private topicView, titleResId, isAppScheme
 * and getContributionUrl are shared with the helper listener classes.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.ToastManager;

public class HomeWebFragment extends NavigationFragment {

    private static final String TAG = "HomeWebFragment";

    private WebView webView;

    private String url;

    private String topic;

    TextView topicView;

    private TextView rightIcon;

    int titleResId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_discover_web_fragment, null);
        // A missing "extra_url" skips the contains check below and is reported by the validity
        // check.
        url = getArguments().getString("extra_url");
        topic = getArguments().getString("extra_topic");
        // getInt returns 0 when "extra_title" is absent; whether 0 counts as a title is decided by
        // CaldaRenUtil.isValid.
        titleResId = getArguments().getInt("extra_title");
        // URLs under this prefix mark the face session as having a face before the page loads.
        if (url != null && url.contains("http://www.snapapp.example/act/szyd/")) {
            FaceSession.getInstance().setHasFace(true);
        }
        if (CaldaRenUtil.isValid(url)) {
            initViews(view);
        } else {
            ToastManager.showShortToast(getActivity(), "URL is not valid");
            // With an invalid URL the views are never wired, so webView stays null and the
            // lifecycle methods skip it.
            slideBack();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (webView != null) {
                // WebView.onResume is reached by reflection; any exception is printed and
                // swallowed so it cannot break the fragment's resume.
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);

        topicView = (TextView) view.findViewById(R.id.tv_header_topic);
        if (CaldaRenUtil.isValid(titleResId)) {
            topicView.setText(titleResId);
        }
        rightIcon = (TextView) view.findViewById(R.id.header_right_icon);
        // The upload control keeps its layout visibility unless the app language code is "zh".
        if (AppConfig.getLanguageCode().equals("zh")) {
            rightIcon.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        //缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Link taps go through HomeWebViewClient, which keeps ordinary URLs in this WebView and
        // drops app-scheme ones.
        webView.setWebViewClient(new HomeWebViewClient(this));
        HomeWebChromeClient webChromeClient = new HomeWebChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        webView.setDownloadListener(new WebDownloadListener(this));
        view.findViewById(R.id.ll_back).setOnClickListener(new BackClickListener(this));
        rightIcon.setOnClickListener(new UploadClickListener(this));
    }

    final String getContributionUrl() {
        String urlString;
        // Picks the test or production contribution page by AppConfig.isDev; UploadClickListener
        // appends a timestamp to the result.
        if (AppConfig.isDev) {
            urlString = "http://wwwtest.filmapp.example/act/choiceness/contributions.html";
        } else {
            urlString = "http://www.filmapp.example/act/choiceness/contributions.html";
        }
        return urlString;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Whether the url uses the app's own scheme.
     */
    boolean isAppScheme(final String url) {
        if (url.startsWith("com.examplestudio.app://")) {
            return true;
        }
        return false;
    }
}
