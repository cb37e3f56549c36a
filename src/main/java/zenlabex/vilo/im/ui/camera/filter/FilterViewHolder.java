/*
 * Binds one filter entry of a HomeFilterAdapter and forwards user input to the adapter's
 * FilterListener. The constructor sizes the item and cover views from the adapter's itemWidth and
 * coverSize, and wires cover click, long-click and touch plus download click. bind reads the
 * adapter's items and selectedPosition to set the new badge, the fading music icon, the cover
 * image and the download indicator. The position is stored as the download view's tag for later
 * clicks. Download progress and errors from elsewhere are passed straight to the download view.
 */
package zenlabex.vilo.im.ui.camera.filter;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.download.TieException;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.camera.capture.NewPlayTieConstant;
import zenlabex.vilo.im.ui.camera.customview.CircleImageView20;
import zenlabex.vilo.im.ui.camera.customview.CoverDownloadImageView;

import re.vilo.framework.logging.Logger;

public class FilterViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * The holder reads the adapter's package-visible itemWidth, coverSize, listener,
     * selectedPosition and items directly.
     */
    final HomeFilterAdapter adapter;
    /**
     * This is reset to null at the start of every bind, so getItem returns null whenever the last
     * bind stopped early.
     */
    private TieTieItem2 item;
    RelativeLayout itemLayout;
    CircleImageView20 coverView;
    CircleImageView20 newBadge;
    ImageView musicIcon;
    private CoverDownloadImageView downloadView;

    public FilterViewHolder(HomeFilterAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_home_item);
        coverView = (CircleImageView20) itemView.findViewById(R.id.iv_filter_cover);
        newBadge = (CircleImageView20) itemView.findViewById(R.id.iv_filter_new);
        musicIcon = (ImageView) itemView.findViewById(R.id.iv_newplay_music_icon);
        downloadView = (CoverDownloadImageView) itemView.findViewById(R.id.download);

        // The sizes are read only once, at construction, so setItemWidth and setCoverSize must be
        // called before holders are created. Later changes do not resize existing holders.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout
                .getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = adapter.itemWidth;
            itemLayout.setLayoutParams(layoutParams);
        }

        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverView
                .getLayoutParams();
        if (coverLayoutParams != null) {
            coverLayoutParams.width = coverLayoutParams.height = adapter.coverSize;
            coverView.setLayoutParams(coverLayoutParams);
        }

        ViewGroup.LayoutParams badgeLayoutParams = newBadge.getLayoutParams();
        if (badgeLayoutParams != null) {
            badgeLayoutParams.width = badgeLayoutParams.height = adapter.coverSize;
            newBadge.setLayoutParams(badgeLayoutParams);
        }

        ViewGroup.LayoutParams downloadLayoutParams = downloadView.getLayoutParams();
        if (downloadLayoutParams != null) {
            downloadLayoutParams.height = downloadLayoutParams.width = adapter.coverSize;
            downloadView.setLayoutParams(downloadLayoutParams);
        }

        coverView.setOnClickListener(this);
        coverView.setOnLongClickListener(this);
        coverView.setOnTouchListener(this);
        downloadView.setOnClickListener(this);
    }

    public TieTieItem2 getItem() {
        return item;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_filter_cover) {
            if (adapter.listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder has no
                // valid adapter position, and the listener receives that value unchanged.
                adapter.listener.onItemClick(getAdapterPosition());
            }
        } else if (v.getId() == R.id.download) {
            try {
                // The tag is the Integer stored by bind. A click on the already selected position
                // is ignored. Any exception, such as unboxing a missing tag, is caught, and the
                // click then does nothing.
                Integer position = (Integer) v.getTag();
                Logger.catchInfo("HomeRecyclerAdapter", "click_in==" + position.intValue());
                if (adapter.selectedPosition != position.intValue() && adapter.listener != null) {
                    adapter.listener.onItemClick(position.intValue());
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.iv_filter_cover) {
            if (adapter.listener != null) {
                adapter.listener.onItemLongClick(getAdapterPosition());
            }
        }
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (adapter.listener != null) {
            adapter.listener.onItemTouch(event);
        }
        // Returning false lets the cover's click and long-click handling still see the touch after
        // the listener has observed it.
        return false;
    }


    public void onDownloadProgress(TieTieItem2 item, float percent) {
        if (downloadView != null) {
            downloadView.updateProgress(item, percent);
        }
    }

    public void onDownloadError(TieTieItem2 item, TieException e) {
        if (downloadView != null) {
            downloadView.onDownloadError(item, e);
        }
    }

    public void bind(int position) {
        // item is cleared before validation so a failed bind does not leave the previous row's
        // item attached.
        this.item = null;

        if (!CaldaRenUtil.isValid(adapter.items)) {
            return;
        }

        // Out-of-range positions return with the badge, icon, cover and download view still
        // showing the recycled row's state.
        if (position < 0 || position >= adapter.items.size()) {
            return;
        }

        TieTieItem2 item = adapter.items.get(position);
        if (!CaldaRenUtil.isValid(item)) {
            return;
        }
        // The position is stored so that a later download click can report it without depending on
        // getAdapterPosition.
        downloadView.setTag(Integer.valueOf(position));
        this.item = item;

        // The badge shows only when the status list is valid and contains 10.
        if (CaldaRenUtil.isValid(item.getItem_status()) && item.getItem_status().contains(10)) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }

        // The selected row never shows the music icon. Other rows fade it in over 500 ms only when
        // it is not already visible, so rebinding a visible icon does not restart the animation.
        // getMusicName must return non-null here.
        if (position == adapter.selectedPosition) {
            musicIcon.setVisibility(View.GONE);
        } else {
            String musicName = NewPlayTieConstant.getMusicName(item);
            if (!musicName.equals("")) {
                if (musicIcon.getVisibility() != View.VISIBLE) {
                    musicIcon.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(musicIcon, "alpha", 0.0f, 1.0F).setDuration(500);

                    animator.start();
                }
            } else {
                musicIcon.setVisibility(View.GONE);
            }
        }

        // Normal filters get no cover image; the others load the resolved cover URL with
        // bitmap_logo_normal as the placeholder.
        if (!item.isNormalFilter()) {
            ReImageLoader.getInstance().displayImage(
                    CaldaRenUtil.resolveUri(item.getItemCover()),
                    coverView, R.drawable.bitmap_logo_normal, true, true, null
            );
        } else {
            coverView.setImageDrawable(null);
        }

        TietieItemStatus tietieItemStatus = item.getTietieItemStatus();
        if (CaldaRenUtil.isValid(tietieItemStatus)) {
            // Status 1 hides the indicator at 100 percent, 2 shows it at 0, and 3 shows the saved
            // progress. Any other status, or an invalid status object, leaves the indicator as the
            // previous bind left it.
            if (tietieItemStatus.mDownStatus == 1) {
                downloadView.setVisibility(View.GONE);
                downloadView.updateProgress(item, 100.0f);
            } else if (tietieItemStatus.mDownStatus == 2) {
                downloadView.setVisibility(View.VISIBLE);
                downloadView.updateProgress(item, (float) 0);
            } else if (tietieItemStatus.mDownStatus == 3) {
                downloadView.setVisibility(View.VISIBLE);
                downloadView.updateProgress(item, tietieItemStatus.mDownloadProgress);
            }
        }
    }
}
