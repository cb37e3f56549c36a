/*
 * Shows a full-screen progress dialog while a video is cropped, and drives it entirely from
 * event-bus posts. The constructor inflates the layout and registers with EventBus, and onStop
 * unregisters. The three onEventMainThread overloads react to message codes. A MessageItem can
 * supply a preview image, raw progress or a failure. A MessageEvent maps a second progress stage
 * into the upper range. An EditEvent closes the crop fragment and the dialog. On failure,
 * dismissal is deferred through DismissRunnable on the UI thread.
 */
package zenlabex.vilo.im.ui.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;
import caldaren.vilo.im.takevideomodule.message.MessageItem;
import caldaren.vilo.im.util.ViewBitmapUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.cropvideo.fragment.CropVideoFragment;
import zenlabex.vilo.im.ui.edit.event.EditEvent;
import zenlabex.vilo.im.ui.edit.view.customView.EditPublishProgressView;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ui.UiThread;

public class LoadingDialog extends Dialog {

    private String logTag = this.getClass().getSimpleName();

    private ImageView photoView;

    private ProgressBar progressBar;

    private EditPublishProgressView progressView;

    /**
     * Both values are only ever set to -1 in this class, so onStart always sizes the window to the
     * full screen width and height.
     */
    private int dialogWidth, dialogHeight;
    private RelativeLayout blurLayout;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        // This registration lasts until onStop unregisters the dialog, so the event handlers below
        // only fire between construction and stop.
        EventBus.register(this);
        setContentView(R.layout.dialog_loading_edit_fragment);
        DensityUtils.getScreenWidth();
        int sh = DensityUtils.getScreenHeight();

        photoView = (ImageView) findViewById(R.id.mux_photo);
        blurLayout = (RelativeLayout) findViewById(R.id.rl_blur);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressView = (EditPublishProgressView) findViewById(R.id.mux_progress);
        // The text resource must be set before initView is called on the progress view; the view
        // then starts at progress 5 with a dark container colour.
        progressView.setTextResId(R.string.Video_is_cropping);
        progressView.initView();
        progressView.setContainerColor(Color.parseColor("#17181C"));
        progressView.setProgress(5);

        RelativeLayout.LayoutParams blurLayoutParams = (RelativeLayout.LayoutParams) blurLayout
                .getLayoutParams();
        // Multiplying before dividing keeps integer precision, since 507 / 667 alone would be 0.
        // For example, a screen height of 1334 gives 1334 * 507 / 667 = 1014 pixels for the
        // blurred area.
        blurLayoutParams.height = sh * 507 / 667;
        blurLayout.setLayoutParams(blurLayoutParams);
        // -1 表示使用屏幕尺寸
        dialogWidth = dialogHeight = -1;

    }

    /**
     * Resolves the uri to a file path, decodes it as RGB_565, and scales it against the current
     * activity with the factors 12 and 1 before showing it in photoView.
     */
    private void loadImage(String uri) {
        String path = MediaFileSystem.getPaPicPath(uri);
        Bitmap bitmap = ViewBitmapUtil.scaleBitmap(NavigationManager.getCurrentActivity(),
                BitmapUtil.decodeFileRgb565(path), 12, 1);
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onStart() {
        int width = DensityUtils.getScreenWidth();
        int height = DensityUtils.getScreenHeight();

        // The gravity and size are written before super.onStart runs, so the window is already
        // top-aligned and screen-sized when the dialog starts.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = dialogWidth == -1 ? width : dialogWidth;
        lp.height = dialogHeight == -1 ? height : dialogHeight;
        getWindow().setAttributes(lp);
        super.onStart();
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

    /**
     * Code 99 first removes the fragment registered under CropVideoFragment's simple class name
     * from the pop navigator, and only then dismisses this dialog.
     */
    public void onEventMainThread(EditEvent event) {
        int what = event.getMessage().what;
        if (what == 99) {
            NavigationManager.getInstance().getPopNavigator()
                    .removeFragment(CropVideoFragment.class.getSimpleName());
            dismiss();
        }
    }

    public void onEventMainThread(MessageEvent msg) {
        Message message = msg.getMessage();

        switch (message.what) {
            case 103:
                // Maps arg1 onto a range that starts at 80. The cast truncates, so an arg1 of 50
                // gives 10 + 80 = 90, an arg1 of 100 gives 100, and an arg1 of 7 gives (int) 1.4 +
                // 80 = 81.
                progressView.setProgress((int) (message.arg1 * 0.2) + 80);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(MessageItem msg) {
        Message message = msg.getMessage();

        switch (message.what) {
            case 100:
                // obj must be a String uri, because the cast throws a ClassCastException for
                // anything else. The indeterminate bar is hidden only after the preview image has
                // been set.
                loadImage((String) message.obj);
                progressBar.setVisibility(View.GONE);
                break;
            case 101:
                // Unlike code 103, this passes arg1 to the progress view without any scaling.
                progressView.setProgress(message.arg1);
                break;
            case 102:
                if (progressView != null) {
                    progressView.showFailed(R.string.Video_cropping_fail);
                    // The failure text stays visible for 3000 ms before DismissRunnable closes the
                    // dialog on the UI thread.
                    UiThread.postDelayed(new DismissRunnable(this), 3000);
                }
                break;
            default:
                break;
        }
    }

}
