/*
 * Orders items by descending item_seq, then ascending item id. Seq 8 precedes seq 3, and at equal
 * seq id 10 precedes id 12. LoadMusicItemsTask uses it through the presenter's itemComparator.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.util.Comparator;

class MusicItemComparator implements Comparator {
	final MusicTabPresenter presenter;

	MusicItemComparator(MusicTabPresenter presenter) {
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
