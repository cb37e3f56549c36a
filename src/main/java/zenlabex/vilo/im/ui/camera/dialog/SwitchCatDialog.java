/*
 * Lets the user pick a random cat photo and confirm it for processing. The constructor inflates
 * the layout, wires the three click targets and starts a CatListManager that reports back through
 * the TietieUpdateCallback methods. onError's string is loaded as the image URL, and onComplete
 * shows a network-error toast. The "change" button loads a random URL from the manager. The
 * "confirm" button tags the extras bundle, loads the cached file for the last requested URL at a
 * scaled size, and hands it to PictureToVideo for cat-face detection. A tap on the container
 * dismisses the dialog, which clears the manager, and then notifies the SwitchListener.
 */
package zenlabex.vilo.im.ui.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.filter.CatListManager;
import caldaren.vilo.im.tietiedatamodule.filter.TietieUpdateCallback;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.crop.PictureToVideo;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ToastManager;

public class SwitchCatDialog extends Dialog implements View.OnClickListener,
        TietieUpdateCallback {

    private String logTag = this.getClass().getSimpleName();

    /**
     * This starts empty and holds the last URL passed to loadImage, which the confirm branch
     * resolves to a cached file. Because it is set before loading, it is stored whether or not
     * that load succeeds.
     */
    private String url = "";

    private int dialogWidth, dialogHeight;
    private ImageView catImage;

    /**
     * This is package-visible so that CatImageLoadListener can show and hide it.
     */
    RelativeLayout catLoadingLayout;

    private TextView changeButton;

    private CatListManager presenter;

    private RelativeLayout containerLayout;

    private TextView confirmButton;
    private Bundle extras;
    /**
     * This receives the tagged extras and performs both the scaled bitmap load and the cat-face
     * detection on confirm.
     */
    private PictureToVideo bitmapHelper;

    /**
     * This is called only after a container tap has dismissed the dialog, and only when it is
     * non-null.
     */
    SwitchListener listener;

    public SwitchCatDialog(Context context, int themeResId, Bundle bundle) {
        super(context, themeResId);
        extras = bundle;
        initView();
    }

    private void initView() {
        // This registration is paired with the unregister in onStop.
        EventBus.register(this);
        setContentView(R.layout.dialog_switch_catphoto);

        bitmapHelper = new PictureToVideo();

        containerLayout = (RelativeLayout) findViewById(R.id.rl_dialog_container);
        containerLayout.setOnClickListener(this);

        catLoadingLayout = (RelativeLayout) findViewById(R.id.rl_cat_loading);

        catImage = (ImageView) findViewById(R.id.iv_cat);

        changeButton = (TextView) findViewById(R.id.tv_change_it);
        changeButton.getPaint().setFakeBoldText(true);
        changeButton.setOnClickListener(this);

        confirmButton = (TextView) findViewById(R.id.tv_is_it);
        confirmButton.getPaint().setFakeBoldText(true);
        confirmButton.setOnClickListener(this);

        dialogWidth = dialogHeight = -1;

        // The manager gets this dialog as its callback, and loading starts immediately in the
        // constructor, so onError or onComplete may arrive before the dialog is shown.
        presenter = new CatListManager(this);
        presenter.loadCatList();

    }

    @Override
    public void onStart() {
        super.onStart();
        int width = DensityUtils.getScreenWidth();
        int height = DensityUtils.getScreenHeight();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = dialogWidth == -1 ? width : dialogWidth;
        lp.height = dialogHeight == -1 ? height : dialogHeight;
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The manager is cleared only after the window has been dismissed, and only when
        // CaldaRenUtil.isValid accepts it.
        if (CaldaRenUtil.isValid(presenter)) {
            presenter.clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadImage(String uri) {
        url = uri;
        // A new CatImageLoadListener is created for each load, so every load shows the overlay
        // when it starts.
        ReImageLoader.getInstance().displayImage(url,
                catImage, 0, true, true, new CatImageLoadListener(this), true);
    }

    public void onEventMainThread(EditEvent event) {
        int what = event.getMessage().what;
        if (what == 99) {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by CaldaRenUtil.isClickAllowed1s are dropped before the switch, and this
        // applies to all three targets.
        if (!CaldaRenUtil.isClickAllowed1s()) {
            return;
        }

        int id = view.getId();
        switch (id) {
            case R.id.tv_change_it: {
                if (CaldaRenUtil.isValid(presenter)) {
                    loadImage(presenter.randomUrl());
                }
                // The statistics report is sent even when the manager is invalid and no new image
                // is requested.
                YoyoStatisticsAgent.report(21889);
                break;
            }
            case R.id.tv_is_it: {
                // The extras are tagged and handed to the helper only when a bundle was passed in;
                // with a null bundle, detection runs without setBundle being called here.
                if (extras != null) {
                    extras.putString("cat_entrance_from", "c");
                    bitmapHelper.setBundle(extras);
                }
                Logger.catchInfo(logTag, "mUrl=" + url);

                catLoadingLayout.setVisibility(View.VISIBLE);
                // The path comes from the image loader's cache for the resolved URL, so confirm
                // depends on the last displayed image having been cached.
                String defaultFilePath = ReImageLoader.getInstance()
                        .getCachedFilePath(CaldaRenUtil.resolveUri(url));

                // 加载自适应的bitmap
                Bitmap b = bitmapHelper.loadScaledBitmap(defaultFilePath);

                // Only the failure branch hides the overlay; after a valid bitmap is handed to
                // detection, the overlay stays visible.
                if (CaldaRenUtil.isValid(b)) {
                    bitmapHelper.detectCatFaces(b);
                } else {
                    catLoadingLayout.setVisibility(View.GONE);
                }

                YoyoStatisticsAgent.reportWithPairs(
                        21888,
                        "photoid", StringUtils.getPhotoId(url));
                break;
            }

            case R.id.rl_dialog_container: {
                // The dialog is dismissed before the listener is told, so the listener sees an
                // already dismissed dialog.
                this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            }
        }
    }

    @Override
    public void onError(String message) {
        // The string argument is used as the cat image URL and displayed.
        loadImage(message);
    }

    @Override
    public void onComplete() {
        ToastManager.showLongToastRes(getContext(), R.string.network_error);
    }

    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }
}
