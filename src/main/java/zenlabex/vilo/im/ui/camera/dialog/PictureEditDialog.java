/*
 * Shows a full-screen overlay with a blurred preview of a processed picture before editing. The
 * constructor records the display mode, registers with EventBus and sizes the preview view for
 * that mode. onStop unregisters. Bitmaps arrive through MessageEvent posts, either directly in the
 * message or decoded from the path for the face session label. showProcessedImage blurs each
 * bitmap and, unless the current TieGroupState matches one of four checks, crops it to the region
 * VideoSizeUtil returns for the same mode. An EditEvent with code 99 dismisses the dialog.
 */
package zenlabex.vilo.im.ui.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.takevideomodule.takeNpa.MessageEvent;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.DensityUtils;

public class PictureEditDialog extends Dialog {

    private String logTag = this.getClass().getSimpleName();

    /**
     * Both values are only ever set to -1 here, so onStart always fills the screen.
     */
    private int dialogWidth, dialogHeight;
    // 图片变换显示处理
    private ImageView processView;

    private RelativeLayout blurLayout;

    /**
     * The same mode value picks the preview layout in layoutProcessView and is passed to
     * VideoSizeUtil when the crop region is computed.
     */
    private int mode;

    public PictureEditDialog(Context context, int themeResId, int videoType) {
        super(context, themeResId);
        init(videoType);
    }

    private void init(int videoType) {
        // 设置显示模式
        mode = videoType;
        EventBus.register(this);
        setContentView(R.layout.dialog_picture_to_edit);
        blurLayout = (RelativeLayout) findViewById(R.id.rl_blur);
        processView = (ImageView) findViewById(R.id.loading_dialog_process);
        // This must run after processView is found and after mode is set, because it reads both.
        layoutProcessView();
        // -1 表示使用屏幕尺寸
        dialogWidth = dialogHeight = -1;
    }

    /**
     * The width is always the screen width. On a 1080-pixel-wide screen, mode 0 gives a 1080 by
     * 1080 square with a 180 top margin, mode 1 gives a height of 1080 * 4 / 3 = 1440, and mode 2
     * takes the full screen height. Any other mode keeps the height from the layout file.
     */
    private void layoutProcessView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) processView
                .getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth();
        switch (mode) {
            case 0: // 1:1
                layoutParams.topMargin = DensityUtils.getScreenWidth() / 6;
                layoutParams.height = DensityUtils.getScreenWidth();
                break;
            case 1:
                layoutParams.height = DensityUtils.getScreenWidth() * 4 / 3;
                break;
            case 2:
                layoutParams.height = DensityUtils.getScreenHeight();
                break;
            default:
                break;

        }
        processView.setLayoutParams(layoutParams);

    }

    @Override
    public void onStart() {
        // The window attributes here are written after super.onStart returns, the reverse order of
        // LoadingDialog.
        super.onStart();
        int width = DensityUtils.getScreenWidth();
        int height = DensityUtils.getScreenHeight();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = dialogWidth == -1 ? width : dialogWidth;
        lp.height = dialogHeight == -1 ? height : dialogHeight;
        getWindow().setAttributes(lp);
    }

    /*
     * 模糊处理后显示图片，需要时按显示区域裁剪
     */
    public void showProcessedImage(Bitmap processedImage) {
        // A null input is only logged. A null blur result leaves the previously shown image
        // unchanged.
        if (processedImage != null) {
            Bitmap blurBitmap = com.enrique.stackblur.StackBlurHelper.getInstance().blur(processedImage, 12, 8F,
                    false);
            if (blurBitmap != null) {
                Bitmap showBitmap = blurBitmap;
                // In these four group or filter states, the whole blurred bitmap is shown without
                // cropping.
                if (TieGroupState.getInstance().isGroupStatus40Item()
                        || TieGroupState.getInstance().isGroupStatus41()
                        || (TieGroupState.getInstance().isFilterType22or23())
                        || TieGroupState.getInstance().isFilterType24()) {

                    processView.setImageBitmap(showBitmap);
                } else {
                    // The region's fields are multiplied by the blurred bitmap's size, so they are
                    // used as fractions. For example, on a 720 by 1280 blur, x 0, y 0.125, width 1
                    // and height 0.75 give createBitmap(0, 160, 720, 960). Each cast truncates,
                    // and createBitmap throws if the region extends past the bitmap's edges.
                    com.solreno.geometry.CropRegion showSizeRect = VideoSizeUtil.getEditTextureBufferCropRect(
                            new com.solreno.geometry.ImageSize(blurBitmap.getWidth(), blurBitmap.getHeight()), mode);
                    Logger.catchInfo(logTag, "showSizeRect.y=" + showSizeRect.y
                            + "showSizeRect.height=" + showSizeRect.height);
                    // 裁剪显示区域
                    showBitmap = Bitmap.createBitmap(blurBitmap,
                            (int) (showSizeRect.x * blurBitmap.getWidth()),
                            (int) (showSizeRect.y * blurBitmap.getHeight()),
                            (int) (showSizeRect.width * blurBitmap.getWidth()),
                            (int) (showSizeRect.height * blurBitmap.getHeight()),
                            null, true);
                    if (showBitmap != null) {
                        processView.setImageBitmap(showBitmap);
                    }
                }
            }
        } else {
            Logger.catchInfo(logTag, "bitmap is null");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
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
     * Code 99 dismisses the dialog without touching any fragments.
     */
    public void onEventMainThread(EditEvent event) {
        int what = event.getMessage().what;
        if (what == 99) {
            dismiss();
        }
    }

    public void onEventMainThread(MessageEvent msg) {
        Message message = msg.getMessage();

        switch (message.what) {
            case 101:
                // The blurred area is made visible before the image is set. obj must be a Bitmap;
                // if it is null, the call only logs.
                blurLayout.setVisibility(View.VISIBLE);
                showProcessedImage((Bitmap) message.obj);
                break;
            case 99:
                blurLayout.setVisibility(View.VISIBLE);
                // The file is decoded as ARGB_8888 from the picture path derived from the current
                // FaceSession label. A failed decode reaches showProcessedImage as whatever
                // decodeFileArgb8888 returns, so null is logged there.
                Bitmap b = BitmapUtil
                        .decodeFileArgb8888(MediaFileSystem.getPaPicPath(FaceSession
                                .getInstance().getLabel()));

                showProcessedImage(b);
                break;
            default:
                break;
        }
    }

}
