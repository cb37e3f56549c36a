/*
 * Job whose doWork is empty, so executing it performs no work.
 */
package zenlabex.vilo.im.logic.effects;

import re.vilo.framework.utils.ui.job.Job;

final class SaveStatisticTask extends Job {
	@Override
	protected void doWork() {
	}
}
