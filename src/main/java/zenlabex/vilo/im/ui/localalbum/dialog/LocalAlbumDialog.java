/*
 * Full-screen dialog pinned to the top of the window that shows a loading image and closes itself
 * when an EditEvent with message code 99 arrives. It registers with EventBus while its view is
 * built in the constructor and unregisters in onStop, so events reach it only between construction
 * and its first stop.
 */
package zenlabex.vilo.im.ui.localalbum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.DensityUtils;

/**
 * 自定义的dialog
 */

public class LocalAlbumDialog extends Dialog {
    private ImageView loadingImage;
    private String className = getClass().getSimpleName();
    private int windowWidth;
    private int windowHeight;

    public LocalAlbumDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        EventBus.register(this);
        setContentView(R.layout.edit_load_dialog);
        loadingImage = (ImageView) findViewById(R.id.loading_dialog_process);
        // 初始化宽和高，为-1时使用屏幕宽高
        windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    public void setLoadingBitmap(Bitmap bitmap) {
        // A null bitmap leaves the layout's image unchanged.
        if (bitmap != null) {
            loadingImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onStart() {
        int screenWidth = DensityUtils.getScreenWidth();
        int screenHeight = DensityUtils.getScreenHeight();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        // MATCH_PARENT equals -1, so with the values set in initView both checks fall through to
        // the screen size: a 1080 by 2340 screen gives a 1080 by 2340 window.
        layoutParams.width = windowWidth != -1 ? windowWidth : screenWidth;
        layoutParams.height = windowHeight != -1 ? windowHeight : screenHeight;
        getWindow().setAttributes(layoutParams);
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


    public void onEventMainThread(EditEvent event) {
        // Events with any other message code are ignored.
        if (event.getMessage().what == 99) {
            dismiss();
        }
    }
}
