/*
 * Feeds the fragment's list of location strings to a ListView, one text row each. The list is held
 * by reference, not copied, so the fragment changes it in place and then calls
 * notifyDataSetChanged. Rows are recycled through a PoiViewHolder kept in each view's tag. A
 * display mode can be set from outside.
 */
package zenlabex.vilo.im.ui.location.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;

import zenlabex.vilo.im.R;

public class LocationAdapter extends BaseAdapter {

    /**
     * Same list object the fragment mutates; it stays null until setItems is called.
     */
    private ArrayList<String> items;
    private Context context;

    private int mode = MODE_DEFAULT;

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_CITY = 1;

    public static final int MODE_USER_CURRENT = 2;

    public LocationAdapter(Activity context) {
        this.context = context;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // When CaldaRenUtil.isValid rejects the list, including while it is still null, the view
        // shows no rows.
        if (CaldaRenUtil.isValid(items)) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        // Only the upper bound is checked here; any index past the end returns null.
        if (CaldaRenUtil.isValid(items) && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        PoiViewHolder holder;
        // A new row inflates the layout and stores a holder in its tag; a recycled row gets its
        // holder back from that tag.
        if (view == null) {
            holder = new PoiViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.location_item, viewGroup, false);
            initHolder(view, holder);
        } else {
            holder = (PoiViewHolder) view.getTag();
        }
        bindView(holder, index);
        return view;
    }

    private void initHolder(View view, PoiViewHolder holder) {
        holder.poiText = (TextView) view.findViewById(R.id.poi_text);
        // The tag is what lets getView reuse this holder for recycled rows.
        view.setTag(holder);
    }

    private void bindView(PoiViewHolder holder, int index) {
        holder.poiText.setText(items.get(index));
    }

}
