/*
 * Orders TietieGroup objects by ascending group id, so id 3 sorts before id 7; MusicTabPresenter
 * sorts its type-5 groups with it.
 */
package zenlabex.vilo.im.logic.effects;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.Comparator;

class GroupIdComparator implements Comparator {
	final MusicTabPresenter presenter;

	GroupIdComparator(MusicTabPresenter musicTabPresenter) {
		this.presenter = musicTabPresenter;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareGroupIds((TietieGroup) o1, (TietieGroup) o2);
	}

	public int compareGroupIds(TietieGroup g1, TietieGroup g2) {
		return g1.getGroup_id() - g2.getGroup_id();
	}
}
