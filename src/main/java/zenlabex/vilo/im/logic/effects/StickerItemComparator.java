/*
 * Orders sticker items by descending item_seq, then ascending item id. Seq 6 precedes seq 1, and
 * at equal seq id 2 precedes id 9. StickerTabPresenter sorts each group's items with it.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.util.Comparator;

class StickerItemComparator implements Comparator {
	final StickerTabPresenter presenter;

	StickerItemComparator(StickerTabPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((TieTieItem2) o1, (TieTieItem2) o2);
	}

	public int compareItems(TieTieItem2 t1, TieTieItem2 t2) {
		if (t1.getItem_seq() == t2.getItem_seq()) {
			return t1.getItem_id() - t2.getItem_id();
		}
		return t2.getItem_seq() - t1.getItem_seq();
	}
}
