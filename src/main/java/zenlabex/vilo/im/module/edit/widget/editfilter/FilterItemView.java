/*
 * Shows one filter item as a cell with its name, cover image and adjust tip, and forwards taps to
 * a FilterItemCallback. Callers set the item with setItem, then the selected id and adjust flag,
 * and call initViews to inflate the layout before bindData, which reads all of that state and
 * writes to the child views. A tap is throttled and then routed by the item's download status:
 * status 1 marks the cell selected and hands the item and this view to the callback, and status 2
 * hands over only the item.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.StringUtils;

public class FilterItemView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "FilterItemView";

    private View wholeLayout;
    public ImageView cover;
    public TextView nameText;
    private ImageView adjustTip;
    private FilterItemCallback clickListener;
    public ImageView suitMask;

    private TieTieItem2 item;
    private boolean selected;
    private boolean adjustActive;
    private ImageView newTag;

    public FilterItemView(Context context) {
        this(context, null);
    }

    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setItem(TieTieItem2 item) {
        this.item = item;
    }

    public void setAdjustActive(boolean adjustActive) {
        this.adjustActive = adjustActive;
    }

    /**
     * Compares against the current item, so it must follow setItem; with no item, or an item whose
     * id differs, the cell is unselected.
     */
    public void setSelectedItemId(int selectedItemId) {
        if (item == null) {
            selected = false;
        } else {
            if (item.getItem_id() == selectedItemId) {
                selected = true;

            } else {
                selected = false;
            }
        }
    }

    public void setClickListener(FilterItemCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inflates the layout into this view each time it is called and stores the child views that
     * bindData and updateAdjustTip write to.
     */
    public void initViews() {
        inflate(getContext(), R.layout.view_filter_item, this);
        cover = (ImageView) findViewById(R.id.filter_cover);
        cover.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        newTag = (ImageView) findViewById(R.id.filter_new);
        nameText = (TextView) findViewById(R.id.filter_name_text);
        adjustTip = (ImageView) findViewById(R.id.filter_adjust_tip);
        suitMask = (ImageView) findViewById(R.id.filter_suit_mask);
        wholeLayout = findViewById(R.id.whole_layout);
        // Only the whole layout gets this listener, which is why onClick checks for its id.
        wholeLayout.setOnClickListener(this);
    }

    public void bindData() {
        // Names over 5 display units and 4 chars are cut to 4 chars plus "...", for example
        // "Sunset Glow" becomes "Suns...". The substring counts chars, not display units.
        if (item.getItemName() == null || TextUtils.isEmpty(item.getItemName())) {
            nameText.setText("");
        } else {
            if (StringUtils.getDisplayLength(item.getItemName()) > 5 && item.getItemName().length() > 4){
                nameText.setText(item.getItemName().substring(0,4) + "...");
            } else {
                nameText.setText(item.getItemName());
            }
        }
        DensityUtils.setTextColor(nameText, item.getGroupColor());
        String coverUrl = CaldaRenUtil.resolveUri(item.getItemCover());
        // With no resolved cover URL the bundled logo drawable is shown directly; the URL load is
        // also handed that drawable.
        if (!TextUtils.isEmpty(coverUrl )) {
            ReImageLoader.getInstance().displayImage(coverUrl,cover,R.drawable.bitmap_logo_normal, true, true, new FilterImageLoadListener(this), true);
        } else {
            ReImageLoader.getInstance().displayResource(R.drawable.bitmap_logo_normal,cover,true,true,null);
        }
        // May clear the selected flag as well as set the tip, so the cell stays unselected until
        // setSelectedItemId or a tap sets it again.
        updateAdjustTip();
    }

    private void updateAdjustTip() {
        // Only a downloaded item can show the adjust tip
        if (item != null && selected && item.getTietieItemStatus() != null && item.getTietieItemStatus().mDownStatus != 1) {
            // Clears the flag itself, not just the tip; an item with a null status stays selected
            // and still shows the tip.
            selected = false;
        }

        if (selected) {
            if (adjustActive) {
                adjustTip.setImageResource(R.drawable.btn_pitchup_normal);
            } else {
                adjustTip.setImageResource(R.drawable.btn_editfilter);
            }
            adjustTip.setVisibility(View.VISIBLE);
        } else {
            adjustTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.whole_layout) {
            // Three early exits come first: the click gate refusing the tap, no bound item, or a
            // status that CaldaRenUtil.isValid rejects; only then is the download status read.
            if (!CaldaRenUtil.isClickAllowed1s()) {
                return;
            }

            if (item == null) {
                return;
            }

            if (!CaldaRenUtil.isValid(item.getTietieItemStatus())) {
                return;
            }

            // Status 1 sets selected locally but does not redraw the tip, which changes only on
            // the next bindData; status 2 reports the item without selecting it; any other status
            // does nothing.
            if (item.getTietieItemStatus().mDownStatus == 1) {
                selected = true;
                if (clickListener != null) {
                    clickListener.onItemViewClick(item,this);
                }
            } else if (item.getTietieItemStatus().mDownStatus == 2) {
                if (clickListener != null)
                    clickListener.onItemClick(item);
            }
        }
    }
}
