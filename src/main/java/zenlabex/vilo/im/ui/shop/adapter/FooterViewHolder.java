/*
 * Holds the footer row of the group list and looks up a title text view in the footer layout; the
 * adapter binds nothing to it.
 */
package zenlabex.vilo.im.ui.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zenlabex.vilo.im.R;

class FooterViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    FooterViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.group_title);
    }
}
