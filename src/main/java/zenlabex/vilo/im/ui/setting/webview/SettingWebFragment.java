/*
 * Shows a web page inside the settings screen: the URL and a title resource id come from the
 * fragment arguments, an invalid URL produces a toast and an immediate slideBack, and a valid one
 * leads initViews to set up the WebView and wire the header, back button and client objects.
 * Loading waits for onResume, and webView stays null on the invalid path, which is why each
 * lifecycle method checks it. onDestroy destroys the WebView and clears the field.
 */
package zenlabex.vilo.im.ui.setting.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import zenlabex.vilo.im.ui.camera.fragment.WebDownloadListener;
import re.vilo.framework.utils.ToastManager;

public class SettingWebFragment extends NavigationFragment {

    private static final String TAG = SettingWebFragment.class.getSimpleName();

    private WebView webView;

    private String url;

    /**
     * Package-private so SettingWebChromeClient can put the page title into it.
     */
    TextView headerTopic;

    /**
     * A string resource id; getInt yields 0 when the argument is absent.
     */
    int title;

    public static SettingWebFragment newInstance() {
        return new SettingWebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_discover_web_fragment, null);
        // getArguments must be non-null, so callers of newInstance have to supply a bundle with
        // setArguments before the fragment is shown.
        url = getArguments().getString("extra_url");
        title = getArguments().getInt("extra_title");
        // contains runs before the validity check, so a null url is skipped here.
        if (url != null && url.contains("http://www.photoapp.example/act/szyd/")) {
            FaceSession.getInstance().setHasFace(true);
        }
        if (!CaldaRenUtil.isValid((Object) url)) {
            ToastManager.showShortToast(getActivity(), "URL is not valid");
            slideBack();
        } else {
            initViews(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Loads the URL on every resume, so coming back to the fragment reloads the page.
            webView.loadUrl(url);
            Logger.catchInfo(TAG, "loadUrl");
        }
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_view);
        headerTopic = (TextView) view.findViewById(R.id.tv_header_topic);
        headerTopic.getPaint().setFakeBoldText(true);
        if(CaldaRenUtil.isValid(title)){
            headerTopic.setText(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new SettingWebViewClient(this));
        webView.setWebChromeClient(new SettingWebChromeClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
        view.findViewById(R.id.ll_back).setOnClickListener(new BackClickListener(this));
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
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;

        }
    }

    /**
     * App Scheme
     */
    boolean isAppScheme(String url) {
        // Returns true only for URLs starting with the fixed scheme prefix; url must be non-null.
        boolean isProtocol = false;
        if (url.startsWith("com.example.re://")) {
            isProtocol = true;
        }
        return isProtocol;
    }


}
