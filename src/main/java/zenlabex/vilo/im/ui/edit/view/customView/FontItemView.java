/*
 * A font entry in a picker that shows a cover image, a download ring icon, a loading spinner and a
 * selection mark for one TieTieItem2. Data comes in through setItem, setSelectionState and
 * setListener. initView looks up the children and must run before bindItem, which refreshes the
 * cover, the download icon and the mark. initView also creates the download listener, which is
 * registered with SingleDownloadManager while the view is attached and removed on detach. Taps
 * select status 1 items, clear the mark at status 3, and otherwise report a null item and start a
 * download when the network is up.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadListener;
import caldaren.vilo.im.tietiedatamodule.download.SingleDownloadManager;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import zenlabex.vilo.im.R;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.ui.UiThread;

public class FontItemView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout wholeLayout;
    ImageView coverView;
    ProgressBar loadingView;
    private ImageView selectView;
    private StickerDownLoadIcon downloadIcon;
    private int iconSize;
    private int position;
    private FontItemClickListener listener;
    private boolean selected;
    TieTieItem2 item;
    /**
     * Created in initView and null before then, which is why both attach callbacks check it.
     */
    private SingleDownloadListener downloadCallback;

    public FontItemView(Context context) {
        super(context);
    }

    public FontItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached before initView is never registered; registration happens only on a
        // later attach.
        if (downloadCallback != null) {
            SingleDownloadManager.addListener(downloadCallback);
        }
        // A FontItemDelayTask is queued one second after every attach and also from initView, so
        // it can be queued more than once per view.
        UiThread.postDelayed(new FontItemDelayTask(this), 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (downloadCallback != null) {
            SingleDownloadManager.removeListener(downloadCallback);
        }
    }

    public void setItem(TieTieItem2 item) {
        this.item = item;
    }

    public void setSelectionState(int position, boolean isSelected) {
        this.position = position;
        this.selected = isSelected;
    }

    public void setListener(FontItemClickListener listener) {
        this.listener = listener;
    }

    public void initView() {
        wholeLayout = (RelativeLayout) findViewById(R.id.whole_layout);
        coverView = (ImageView) findViewById(R.id.word_card_cover);
        downloadIcon = (StickerDownLoadIcon) findViewById(R.id.word_card_download_cover);
        downloadIcon.setStrokeWidth(DensityUtils.dpToPx(2));
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        selectView = (ImageView) findViewById(R.id.select_view);
        wholeLayout.setOnClickListener(this);
        iconSize = DensityUtils.dpToPx(60);
        UiThread.postDelayed(new FontItemDelayTask(this), 1000);
        downloadCallback = new FontDownloadListener(this);
    }

    public void bindItem() {
        if (item == null) return;
        String itemCoverUri = CaldaRenUtil.resolveUri(item.getItemCover());
        // The cover URI is kept as the view tag, so a rebind with the same URI skips reloading.
        // When the URI changes, the pending load for this ImageView is cancelled first, so an
        // older image cannot land on top of the new one.
        if (coverView.getTag() == null || !coverView.getTag().equals(itemCoverUri)) {
            ImageLoader.getInstance().cancelDisplayTask(coverView);
            ReImageLoader.getInstance().displayImage(itemCoverUri, coverView, 0, true, true, new FontImageLoadListener(this),true);
            coverView.setTag(itemCoverUri);
        }

        boolean isDownloaded;
        if (item.getItemType() == 29) {
            isDownloaded = item.isDownloadOK();
        } else {
            isDownloaded = item.isFontDownload();
        }
        // A downloaded item hides the download icon; every other item shows it, whatever its
        // download status.
        if (isDownloaded) {
            downloadIcon.setVisibility(GONE);
        } else if(item.getDownloadStatus() == 2){
            downloadIcon.setVisibility(VISIBLE);
        }else {
            downloadIcon.setVisibility(VISIBLE);
        }
        updateSelectView();
    }

    private void updateSelectView() {
        // A selection lasts only while the download status is 1; any other status clears it before
        // the mark is drawn.
        if (item != null && selected && item.getDownloadStatus() != 1) {
            selected = false;
        }
        if (selected) {
            selectView.setVisibility(VISIBLE);
        } else {
            selectView.setVisibility(GONE);
            // This branch reads item, but it is only reached from bindItem and onClick after their
            // null checks on item.
            if (downloadIcon.getVisibility() == View.VISIBLE) {
                downloadIcon.setProgress(0);
                if (item.getDownloadStatus() != 2) {
                    item.getDownloadStatus();
                }
            }
        }
    }

    /**
     * Clamps the fraction to 0..1 and shows it on the ring as a percentage; 0.456 becomes 45. At
     * exactly 1.0 the icon fades out over 250 ms and stays transparent because of setFillAfter.
     */
    void updateDownloadProgress(float progress) {
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        if (progress < 0.f) {
            progress = 0.0f;
        }
        downloadIcon.setProgress((int) (100 * progress));

        if (progress == 1.0f) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(250);
            animation.setFillAfter(true);
            downloadIcon.startAnimation(animation);
        }

        if (progress == 1.0f) {
            FontItemClickListener currentListener = listener;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.whole_layout) {
            if (item == null) return;
            // At status 1 the item is selected and reported, and at status 3 only the mark is
            // cleared. Any other status reports null to the listener before the network check, so
            // the listener hears about the tap even when no download starts.
            if (item.getDownloadStatus() == 1) {
                selected = true;
                if (listener != null) {
                    listener.onItemClick(position, item, this);
                }
            } else if (item.getDownloadStatus() == 3) {
                selected = false;
                updateSelectView();
            } else {
                selected = false;

                if (listener != null) {
                    listener.onItemClick(position, null, this);
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    EventBus.post(new ToggleEvent(getContext().getString(R.string.Network_unavailable), true));
                    return;
                }
                SingleDownloadManager.startSingleDownload(item);
                // Rebinding right after the request refreshes the download icon and the mark for
                // the new status.
                bindItem();
            }
        }
    }
}
