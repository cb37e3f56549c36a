/*
 * Splash ad screen that shows the image the presenter picks and leaves for home when the presenter
 * says so, when the user skips, or when its own countdown runs out. Creating the presenter starts
 * config loading and its timeout, and a loaded image starts the three-tick countdown kept in
 * countdown, handler and countdownTask.
 */
package zenlabex.vilo.im.module.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.base.BaseHeymojiFragment;
import zenlabex.vilo.im.module.base.Presenter;
import zenlabex.vilo.im.ui.home.view.MainThreadTimer;

import re.vilo.framework.utils.ui.UiThread;


public class StartPageAdFragment extends BaseHeymojiFragment implements StartPageView {

    /**
     * CountdownRunnable and AdLoadListener schedule on it, so goToMain and onDestroy can cancel a
     * pending tick.
     */
    MainThreadTimer handler = new MainThreadTimer();

    TextView skipView;

    private ImageView adImage;

    private StartPagePresenterImpl startPagePresenter;

    int countdown = 3;

    Runnable countdownTask = new CountdownRunnable(this);

    @Override
    protected void initData() {

    }

    @Override
    protected Presenter createPresenter() {
        return getPresenter();
    }

    public static StartPageAdFragment newInstance() {
        return new StartPageAdFragment();
    }

    /**
     * The presenter is created once and kept, so createPresenter and later calls share one
     * instance. Constructing it already starts the config request and the five-second timeout.
     */
    protected StartPagePresenterImpl getPresenter() {
        if (startPagePresenter == null) {
            startPagePresenter = new StartPagePresenterImpl(this);
        }
        return startPagePresenter;
    }

    @Override
    protected void bindViews(View view) {
        skipView = view.findViewById(R.id.skip);
        adImage = view.findViewById(R.id.image);
        skipView.setOnClickListener(new SkipClickListener(this));
    }

    @Override
    protected void initListener() {
        // The skip view stays hidden until the ad image loads, when AdLoadListener shows it.
        skipView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start_page_ad;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.cancel(countdownTask);
    }

    @Override
    public void showAd(String path) {
        UiThread.post(() ->
                ReImageLoader.getInstance().displayImage(CaldaRenUtil.resolveUri(path), adImage, null, true, true, new AdLoadListener(StartPageAdFragment.this)));
    }

    @Override
    public void onCountdownFinished() {
        goToMain();
    }

    /**
     * Cancels any pending countdown tick before it navigates, so that tick cannot call this again.
     */
    final void goToMain() {
        handler.cancel(countdownTask);
        UiThread.post(() -> NavigationManager.getInstance().showHome());
    }
}
