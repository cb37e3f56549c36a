/*
 * Holder for one word card: it finds the FontItemView under R.id.font_layout and calls its
 * initView once at creation, while per-item data is set later by WordCardAdapter.bindCard.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.view.customView.FontItemView;

class WordCardViewHolder extends RecyclerView.ViewHolder {

    // layout view
    FontItemView fontItemView;

    // parent of layout view
    final WordCardAdapter adapter;

    WordCardViewHolder(WordCardAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        fontItemView = (FontItemView) view.findViewById(R.id.font_layout);
        fontItemView.initView();
    }
}
