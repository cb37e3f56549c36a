/*
 * Orders TietieGroup objects by descending group_seq and breaks ties by ascending group id. Seq 9
 * comes before seq 2, and for two groups with seq 5 and ids 4 and 11, id 4 comes first.
 * StickerTabPresenter sorts its whole group list with it.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.Comparator;

class GroupSeqComparator implements Comparator {
	final StickerTabPresenter presenter;

	GroupSeqComparator(StickerTabPresenter stickerTabPresenter) {
		this.presenter = stickerTabPresenter;
	}

	@Override
	public int compare(Object o1,Object o2) {
		return compareGroupSeq((TietieGroup) o1, (TietieGroup) o2);
	}

	public int compareGroupSeq(TietieGroup t1, TietieGroup t2) {
		if (t2.getGroup_seq() == t1.getGroup_seq()) {
			return t1.getGroup_id() - t2.getGroup_id();
		}
		return t2.getGroup_seq() - t1.getGroup_seq();
	}
}
