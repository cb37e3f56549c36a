/*
 * Job that rebuilds StickerTabPresenter's groups through reloadGroups and passes the rebuilt list
 * on. onSuccess calls the presenter's listener directly, so a listener must have been supplied.
 */
package zenlabex.vilo.im.logic.effects;

import re.vilo.framework.utils.ui.job.Job;

class LoadStickerDataTask extends Job {
	final StickerTabPresenter presenter;

	LoadStickerDataTask(StickerTabPresenter stickerTabPresenter) {
		super();
		presenter = stickerTabPresenter;

	}

	@Override
	protected void doWork() {
		presenter.reloadGroups();
	}

	@Override
	protected void onSuccess() {
		presenter.listener.onGroupsLoaded(presenter.groups);
	}
}
