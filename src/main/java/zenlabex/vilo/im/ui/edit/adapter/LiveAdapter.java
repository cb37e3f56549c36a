/*
 * Lays out square image cells, each a quarter of the screen wide, whose background shows a border
 * when their LiveItem is selected. Positions below headerCount and in the last footerCount slots
 * are padding cells with no image, and their width is half the space the content cells leave in
 * containerWidth. moveItem and removeItem change the items list and then send fine-grained
 * notifications, while LiveViewHolder calls setBorderVisible during drags.
 */
package zenlabex.vilo.im.ui.edit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.util.ArrayList;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class LiveAdapter extends RecyclerView.Adapter<LiveViewHolder> {

    /**
     * Computed once when the class loads, from the screen width; for example, 1080 px gives 270 px
     * cells.
     */
    private static int itemSize = DensityUtils.getScreenWidth() / 4;
    private static int itemMargin = DensityUtils.dpToPx(4.0F);

    ArrayList<LiveItem> items;
    /**
     * The view type constants and counts are static, so every LiveAdapter instance shares them;
     * with both counts at 0, every position is a content cell of type 0.
     */
    public static int TYPE_HEADER = -1;
    public static int headerCount = 0;
    public static int TYPE_FOOTER = -2;
    public static int footerCount = 0;

    LivePositionListener listener;

    /**
     * The width available to the list, used only to size padding cells; while it is 0 the free
     * width is negative and padding cells get width 0.
     */
    int containerWidth;


    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LiveViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public LiveViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set here by hand for both kinds of
        // cell.
        View itemView = View.inflate(parent.getContext(), R.layout.recycle_editnpa_live_item, null);
        if(viewType == 0) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            itemView.setLayoutParams(params);
        } else {
            itemView.setLayoutParams(createPaddingLayoutParams());
        }

        return new LiveViewHolder(this, itemView);
    }

    /**
     * For example, containerWidth 1080, itemSize 270, itemMargin 12 and two content cells give
     * 1080 - 2 * 282 = 516, so each padding cell is 258 wide; four content cells give -48 and
     * width 0. The width is fixed when the holder is created, so a recycled padding cell keeps it
     * after the item count changes.
     */
    public RecyclerView.LayoutParams createPaddingLayoutParams() {
        int width = 0;
        int freeWidth = containerWidth - (getItemCount() - footerCount - headerCount) * (itemMargin + itemSize);
        if(freeWidth > 0) {
            width = freeWidth / 2;
        }
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, itemSize);
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "fake_padding: " + width + "  freeWidth: " + freeWidth);
        return params;
    }

    public void bindItem(LiveViewHolder holder, int position) {
        // Only content cells load an image and set the border; padding cells bind nothing.
        if (holder.getItemViewType() == 0) {
            ReImageLoader.getInstance().displayImage(
                    CaldaRenUtil.resolveUri(items.get(position).url),
                    holder.image,
                    R.drawable.ic_launcher, true, true);
            setBorderVisible(holder.itemView, items.get(position).selected);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        // This test runs after the header test, so a position that falls in both ranges is
        // reported as a header.
        if (position >= items.size() - footerCount) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    /**
     * Swaps between bordered and borderless background drawables. A row without the
     * content_image_layout view is logged as an error and left untouched.
     */
    synchronized void setBorderVisible(View itemView, boolean visible) {
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.content_image_layout);
        if (layout == null) {
            Logger.catchError("CustomLiveView_RecycleLiveAdapter", "layout == null");
            return;
        }
        if (visible) {
            layout.setBackgroundResource(R.drawable.filter_image_with_border);
        } else {
            layout.setBackgroundResource(R.drawable.filter_image_without_border);
        }
    }

    /**
     * Remove-then-insert shifts the items between the two indices by one; for example, moving from
     * 1 to 3 in [A, B, C, D] gives [A, C, D, B]. The list changes only when both indices are
     * non-negative, and the order values of all items are logged before and after.
     */
    public boolean moveItem(int fromPosition, int toPosition) {

        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "fromPosition:" + fromPosition + "  toPosition: " + toPosition);

        String before = "";
        for (int j = 0; j < items.size(); j++) {
            before += items.get(j).order + " ";
        }
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "before: " + before);

        if (fromPosition >= 0 && toPosition >= 0) {
            LiveItem item = items.get(fromPosition);
            items.remove(fromPosition);
            items.add(toPosition, item);
        }


        String after = "";
        for (int j = 0; j < items.size(); j++) {
            after += items.get(j).order + " ";
        }
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "after: " + after);

        notifyItemMoved(fromPosition, toPosition);
        return true;

    }

    /**
     * The remaining items keep their order values, which are logged after the removal;
     * notifyItemRemoved updates just that one position.
     */
    public void removeItem(int position) {
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "onItemDismiss:" + position);
        items.remove(position);
        String after = "";
        for (int j = 0; j < items.size(); j++) {
            after += items.get(j).order + " ";
        }
        Logger.catchVerbose("CustomLiveView_RecycleLiveAdapter", "delete after: " + after);
        notifyItemRemoved(position);
    }



}
