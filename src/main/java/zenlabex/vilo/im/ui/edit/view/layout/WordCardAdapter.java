/*
 * RecyclerView adapter over the word card list kept in EditWordCardTabView.wordCards. Each bind
 * resolves the card's sticker id to a TieTieItem2 through TieDataStore's item pool and gives the
 * FontItemView a fresh WordCardClickListener. Selection is tracked twice, in each card's selected
 * flag and in the tab's selectedPosition, and setSelectedPosition keeps both in step.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.R;

class WordCardAdapter extends RecyclerView.Adapter {

    /**
     * parent
     */
    final EditWordCardTabView wordCardTab;

    WordCardAdapter(EditWordCardTabView wordCardTab) {
        this.wordCardTab = wordCardTab;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((WordCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCard(parent, viewType);
    }

    public WordCardViewHolder inflateCard(ViewGroup parent, int viewType) {
        // viewType is ignored; every card inflates the same layout, with the parent given but not
        // attached, so RecyclerView adds the view itself.
        View layoutView = LayoutInflater.from(wordCardTab.getContext()).inflate(R.layout.grid_word_card_item, parent, false);

        return new WordCardViewHolder(this, layoutView);
    }

    public void bindCard(WordCardViewHolder holder, final int position) {
        WordCardSelectItem selectItem = wordCardTab.wordCards.get(position);
        TieTieItem2 item = TieDataStore.getInstance().getItemPool().getItem(
                wordCardTab.wordCards.get(position).getStickerId());
        holder.fontItemView.setItem(item);
        holder.fontItemView.setSelectionState(position, selectItem.isSelected());
        holder.fontItemView.setListener(new WordCardClickListener(this, item));
        holder.fontItemView.bindItem();
    }

    @Override
    public int getItemCount() {
        return wordCardTab.wordCards.size();
    }

    /**
     * Example: going from selected 2 to 5, every card but 5 is cleared, rows 2 and 5 are redrawn,
     * and selectedPosition becomes 5; passing -1 clears all cards and redraws only the old row.
     */
    public void setSelectedPosition(int position) {
        if (wordCardTab.selectedPosition == position) {
            return;
        }

        int count = wordCardTab.wordCards.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                wordCardTab.wordCards.get(i).setSelected(true);
            } else {
                wordCardTab.wordCards.get(i).setSelected(false);
            }
        }

        if (wordCardTab.selectedPosition >= 0) {
            notifyItemChanged(wordCardTab.selectedPosition);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }

        wordCardTab.selectedPosition = position;
    }
}
