package zenlabex.vilo.im.ui.camera.capture;

import caldaren.vilo.im.util.CaldaRenUtil;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

/**
 * Reloads the model's filterList off the main thread and reports once loading finishes.
 */
class FilterLoadTask extends Job {

	final int groupId;
	final HomeFilterModel owner;

	FilterLoadTask(HomeFilterModel owner, int groupId) {
		super();
		this.owner=owner;
		this.groupId = groupId;
	}

	@Override
	protected void doWork() {
		// A load already running makes this one wait for it; a load whose group is no longer the
		// model's returns at once, as the load for the newer group comes after it.
		synchronized (owner) {
			if(groupId != owner.groupId){
				return;
			}
			// Clears first because both loaders append to filterList.
			owner.filterList.clear();
			owner.loadAutoDownloadItems(groupId);
			owner.loadDownloadItems(groupId);
		}

	}

	@Override
	protected void onSuccess() {
		Logger.catchInfo("HomeFilterModel", "yocn tie mFilterList.size()=" + owner.filterList.size());
		owner.getFilterItems();

		// The callback fires only for a non-empty list and gets no groups and index 0; the list
		// returned by getFilterItems is not kept.
		if(CaldaRenUtil.isValid(owner.filterList) && owner.callback != null){
			owner.callback.onListLoaded(null,0);
		}
	}
}
