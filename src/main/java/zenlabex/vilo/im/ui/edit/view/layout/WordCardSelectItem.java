/*
 * Per-card state for the word card list: a selection flag written by
 * WordCardAdapter.setSelectedPosition, an ordering seq, a download flag and a sticker id.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

/**
 * Card select item
 *
 */

class WordCardSelectItem {
    private boolean selected;
    int seq;
    boolean isDownload;
    /**
     * Resolved to a TieTieItem2 in WordCardAdapter.bindCard and used as the tie-breaker in
     * WordCardComparator.
     */
    int stickerId;

    final EditWordCardTabView owner;

    WordCardSelectItem(EditWordCardTabView owner) {
        this.owner = owner;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    int getStickerId() {
        return stickerId;
    }

    void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    @Override
    public String toString() {
        return "WordCardSelectItem{" +
                "mStickerId=" + stickerId +
                ", isSelect=" + selected +
                ", seq=" + seq +
                ", isDownload=" + isDownload +
                '}';
    }
}
