/*
 * Shows the freshly made gif and its sharing options. The page loops the cached ARGB frames in an
 * image view, sizes the gif container from the screen width, loads share items and prepares a
 * progress view. createContentView builds a presenter that routes bus error events to a floating
 * tip. onDestroyView unregisters that presenter and releases the player. Because initViews already
 * starts the player, the first onResume is skipped; later resumes restart playback and every pause
 * stops it. Back, by button or key, leaves the page after a short delay.
 */
package zenlabex.vilo.im.ui.gif;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.gif.GifMakerController;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.ArgbBufferAnimation;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.FloatingTipController;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.share.MuglifeShareView;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.edit.event.EditEvent;
import zenlabex.vilo.im.ui.edit.event.EditStepEvent;
import zenlabex.vilo.im.ui.edit.view.customView.EditPublishProgressView;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ui.UiThread;

import com.solreno.geometry.ImageSize;

/**
 * photo gif layout
 */
public class ZenlabexMakeGifFragment extends NavigationFragment implements View.OnClickListener,ErrorTipListener{

    /**
     * Combines the class name with this instance's toString, so log lines from separate instances
     * of the fragment can be told apart.
     */
    private final String logTag = getClass().getSimpleName()+this;
    private ImageView backView;
    /** gif播放用控件 */
    private ImageView gifView;

    private RelativeLayout gifContainer;
    /** gif背景view */
    private ImageView gifBackgroundView;
    /** 分享view */
    private MuglifeShareView shareView;
    /** 视频发布进度view */
    private EditPublishProgressView publishProgressView;
    /** gif播放器 */
    ArgbBufferAnimation gifPlayer;
    private FloatingTipController toast;

    /**
     * Read from the "isSky" argument; here it only chooses which statistics event is reported on
     * creation.
     */
    private boolean isSky;
    /** gif容器高度 */
    private int gifHeight;
    /** gif尺寸 */
    private ImageSize frameSize;
    /** gif资源存放路径 */
    private String gifPath = MediaFileSystem.getArgbCachePath();
    /** 跳过第一次页面resume的标记 */
    private boolean skipFirstResume = true;//因为阻止界面第一次resume时执行gif的播放动作
    /**
     * Created in createContentView and unregistered in onDestroyView; it calls back into
     * showErrorTip.
     */
    MakeGifPresenter presenter;

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局，控件
        View view = View.inflate(getActivity(), R.layout.fragment_zenlabex_make_gif, null);
        // getArguments() is dereferenced directly, so arguments must be set before the view is
        // built; a missing "isSky" key reads as false.
        isSky = getArguments().getBoolean("isSky");
        // The tip is created before the presenter registers, so showErrorTip already finds a
        // non-null tip when the first bus event arrives.
        toast = new FloatingTipController(getActivity(), (TextView) view.findViewById(R.id.gif_network_toast), 3000);
        presenter = new MakeGifPresenter(this);
        // Pairs with presenter.unregister() in onDestroyView, so bus events reach this view only
        // while it exists.
        presenter.register();
        initViews(view);
        if (isSky) {
            YoyoStatisticsAgent.report(21870);
        }else {
            YoyoStatisticsAgent.report(21833);
        }


        return view;
    }





    @Override
    public void onResume() {
        super.onResume();
        // initViews has already started the player, so the first resume only clears the flag;
        // later resumes restart playback that onPause stopped.
        if (skipFirstResume) {
            skipFirstResume = false;
        } else {
            if (gifPlayer != null) {
                gifPlayer.start();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Every pause stops playback; onResume restarts it, except on the first resume.
        if (gifPlayer != null) {
            gifPlayer.stop();
        }
    }

    private void initViews(View view) {
        gifContainer = (RelativeLayout) view.findViewById(R.id.rl_gif_container);
        gifView = (ImageView) view.findViewById(R.id.iv_gif_anim);
        gifBackgroundView = (ImageView) view.findViewById(R.id.iv_gif_bg);
        // The background image stays hidden; only the animated gif view is visible in the
        // container.
        gifBackgroundView.setVisibility(View.GONE);
        // The frame size is copied from the controller, so it must
        // already be set before this fragment is created.
        frameSize = new ImageSize(GifMakerController.getInstance().getFrameSize().width,
                GifMakerController.getInstance().getFrameSize().height);
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height is 507/667 of the screen width in integer arithmetic, multiplying before
        // dividing; for example, width 1080 gives 547560 / 667 = 820.
        gifHeight = 507 * DensityUtils.getScreenWidth() / 667;

        shareView = (MuglifeShareView) view.findViewById(R.id.gif_share_more_layout);
        shareView.initShareView();
        // This path is only logged; playback below reads frames from gifPath, the ARGB cache path.
        String path = MediaFileSystem.getVideoGifPath(FaceSession.getInstance().getLabel());
        Logger.catchInfo(logTag,"gifPath="+path);

        shareView.loadShareItems();

        RelativeLayout.LayoutParams gifContainerLayoutParams;
        gifContainerLayoutParams = (RelativeLayout.LayoutParams) gifContainer.getLayoutParams();
        // Applies the same 507/667 ratio to the container's layout params, so the container's
        // height follows the screen width.
        gifContainerLayoutParams.height = 507 * DensityUtils.getScreenWidth() / 667;
        gifContainer.setLayoutParams(gifContainerLayoutParams);

        backView = (ImageView) view.findViewById(R.id.gif_back_layout);
        backView.setOnClickListener(this);
        publishProgressView = (EditPublishProgressView) view.findViewById(R.id.gif_publish_progress);
        publishProgressView.setTextResId(R.string.Generating_film);
        publishProgressView.initView();

        // The player is built only for a valid frame size; otherwise gifPlayer stays null, and
        // onResume, onPause and onDestroyView each check for that.
        if (CaldaRenUtil.isValid(frameSize)) {
            // Frames come from the ARGB cache using the controller's frame size and frame delay,
            // and playback starts at once.
            gifPlayer = new ArgbBufferAnimation(gifView, gifPath, frameSize.width, frameSize.height, GifMakerController.getInstance().getFrameDelay());
            gifPlayer.start();
        }

        // Posts an EditEvent wrapping a Message with what = 99 once all views are set up.
        EventBus.post(new EditEvent(Message.obtain(null, 99)));
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // presenter is null only if createContentView never ran for this instance.
        if(presenter !=null){
            presenter.unregister();
        }
        if (gifPlayer != null) {
            gifPlayer.release();
        }

        if (toast != null) {
            // Stops the tip's hide timer when the view goes away.
            toast.cancelHideTimer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gif_back_layout: {
                exitPage();
                break;
            }
        }
    }
    @Override
    public boolean handleBackKey(int keyCode) {
        switch (keyCode){
            // The hardware back key takes the same path as the back button and is consumed by
            // returning true.
            case KeyEvent.KEYCODE_BACK:
                exitPage();
                return true;
        }
        return false;
    }


    private void exitPage(){
        Bundle extra = getArguments();
        // A missing "isEmoji" key reads as false; when it is true, an EditStepEvent(2) is posted
        // before the delayed exit.
        boolean isEmoji = extra.getBoolean("isEmoji");
        if (isEmoji) {
            EventBus.post(new EditStepEvent(2));
        }
        // slideBack runs 150 ms later on the UI thread through ExitRunnable, after any step event
        // has been posted.
        UiThread.postDelayed(new ExitRunnable(this), 150);
    }


    @Override
    public void showErrorTip(String errorContent) {
        Logger.catchInfo("ZenlabexMakeGifFragment","ZenlabexMakeGifFragment onErrorTip");
        // toast is null only before createContentView; bringToFront raises the tip above its
        // sibling views before it shows the text.
        if (toast != null){
            toast.getTipView().bringToFront();
            toast.show(errorContent);
        }
    }
}
