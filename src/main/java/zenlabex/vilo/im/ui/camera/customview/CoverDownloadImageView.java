/*
 * Overlay that shows a download progress icon for a sticker item and hides itself when the item's
 * status says so. initView inflates the layout and caches the icon before any update can run.
 * updateProgress reads status and progress from the item's TietieItemStatus, and onDownloadError
 * makes the overlay visible again after a failure.
 */
package zenlabex.vilo.im.ui.camera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.view.customView.StickerDownLoadIcon;

/**
 * sticker icon download view
 *
 */

public class CoverDownloadImageView extends FrameLayout {

    private StickerDownLoadIcon downloadIcon;

    public CoverDownloadImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CoverDownloadImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverDownloadImageView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cover_download, this);
        // Every constructor runs this, so downloadIcon is set before updateProgress or
        // onDownloadError can use it.
        downloadIcon = (StickerDownLoadIcon) findViewById(R.id.download_icon);
        downloadIcon.setColor(R.color.black);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 更新进度
     *
     * @param item     {@link TieTieItem2} tietie item
     * @param progress float
     */
    public void updateProgress(TieTieItem2 item, float progress) {
        // An invalid item or status leaves the view exactly as it is.
        if (!CaldaRenUtil.isValid(item))
            return;
        TietieItemStatus itemStatus = item.getTietieItemStatus();
        if (!CaldaRenUtil.isValid(itemStatus))
            return;
        switch (itemStatus.mDownStatus) {
            // Status 1 hides both the icon and the whole overlay.
            case 1:
                downloadIcon.setVisibility(GONE);
                setVisibility(GONE);
                break;
            // Status 2 shows both and resets the ring to zero.
            case 2:
                if (this.getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                if (downloadIcon.getVisibility() == GONE) {
                    downloadIcon.setVisibility(VISIBLE);
                }
                downloadIcon.setProgress(0);
                break;
            case 3:
                if (this.getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }

                if (downloadIcon.getVisibility() == GONE) {
                    downloadIcon.setVisibility(VISIBLE);
                }

                // Values above 1 leave the icon unchanged, and values below 0.2 are held at 20.
                // For example, 0.05 shows 20, 0.47 shows 47 and 1.0 shows 100.
                if (itemStatus.mDownloadProgress <= 1f) {
                    if (itemStatus.mDownloadProgress < 0.2f) {
                        downloadIcon.setProgress(20);
                    } else {
                        downloadIcon.setProgress((int) (itemStatus.mDownloadProgress * 100));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 数据异常。
     *
     * @param item  {@link TieTieItem2}
     * @param error {@link TieException}
     */
    public void onDownloadError(TieTieItem2 item, TieException error) {
        // A failure is shown only when both the error and the item are valid.
        if (!CaldaRenUtil.isValid(error))
            return;
        if (!CaldaRenUtil.isValid(item))
            return;
        // Error code 7 keeps the progress already shown, and any other code resets it to 0. In
        // both cases the icon and the overlay are made visible.
        if (error.getCode() != 7) {
            downloadIcon.setProgress(0);
        }
        downloadIcon.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
