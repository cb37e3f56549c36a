/*
 * Lists watermark styles from the WaterMarkStyles singleton, drawing position 0 as a "no
 * watermark" header row and every other position as a preview image looked up by the style's name.
 * selectedIndex marks the checked row; the click listeners created at bind time write it, notify
 * the WatermarkStyleListener, save the chosen style in SettingPrefs and call notifyDataSetChanged
 * so every row redraws its check icon.
 */
package zenlabex.vilo.im.ui.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.util.ResourceUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.ui.setting.WaterMarkStyles;

public class WatermarkAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 1, so the first style after the header is checked until setSelectedIndex is
     * called.
     */
    int selectedIndex = 1;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        if (itemType == 0) {
            View head = View
                    .inflate(parent.getContext(), R.layout.watermarkhead, null);
            return new WatermarkHeadHolder(this, head);
        } else {
            View item = View.inflate(parent.getContext(),
                    R.layout.watermark_item, null);
            return new WatermarkItemHolder(this, item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof WatermarkHeadHolder) {
            WatermarkHeadHolder wk = (WatermarkHeadHolder) holder;
            wk.addText.setText(R.string.no_watermark);
            if (position == selectedIndex) {
                wk.addIcon.setImageResource(R.drawable.icon_check_normal);
            } else {
                wk.addIcon.setImageResource(R.drawable.icon_uncheck_normal);
            }
            wk.addContainer
                    .setOnClickListener(new WatermarkItemClickListener(this,
                            position));
        } else if (holder instanceof WatermarkItemHolder) {
            // The style string at this position is used as a drawable resource name, resolved
            // against the current activity.
            int resId = ResourceUtil.getDrawableId(
                    NavigationManager.getCurrentActivity(), WaterMarkStyles
                            .getInstance().getStyles().get(position));
            WatermarkItemHolder wi = (WatermarkItemHolder) holder;
            wi.previewImage.setImageResource(resId);
            if (position == selectedIndex) {
                wi.checkIcon.setImageResource(R.drawable.icon_check_normal);
            } else {
                wi.checkIcon.setImageResource(R.drawable.icon_uncheck_normal);
            }
            wi.itemContainer.setOnClickListener(new WatermarkNameClickListener(
                    this, position));
        }
    }

    @Override
    public int getItemCount() {
        return WaterMarkStyles.getInstance().getStyles().size();
    }

    /**
     * Must be set before any row is clicked, since both click listeners call it without a null
     * check.
     */
    WatermarkStyleListener listener;

    public void setListener(WatermarkStyleListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 goes to the header holder in onCreateViewHolder and any other position to the
        // item holder; the header still takes a slot of the styles list, which is why getItemCount
        // counts it.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
