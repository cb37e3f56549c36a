/*
 * Comparator used on WordCardSelectItem objects; the raw type casts both arguments. Example: seq 5
 * sorts before seq 3, and with equal seq, sticker id 4 sorts before 7.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import java.util.Comparator;

/**
 * Orders word cards by descending seq, then by ascending sticker id.
 *
 */

class WordCardComparator implements Comparator {

    private final EditWordCardTabView wordCardTab;

    WordCardComparator(EditWordCardTabView wordCardTab) {
        this.wordCardTab = wordCardTab;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareCards((WordCardSelectItem) lhs, (WordCardSelectItem) rhs);
    }

    public int compareCards(WordCardSelectItem left, WordCardSelectItem right) {
        if (right.seq == left.seq) {
            return left.stickerId - right.stickerId;
        }
        return right.seq - left.seq;
    }
}
