/*
 * Job that copies the source at path into the disk cache under uri by calling loader.cacheInDisk;
 * the boolean result is thrown away.
 */
package com.nostra13.universalimageloader.yoyo;

import re.vilo.framework.utils.ui.job.Job;

class PutInDiskCacheTask extends Job {
	final ReImageLoader loader;
	final String uri;
	final String path;

	PutInDiskCacheTask(ReImageLoader loader, String uri, String path) {
		this.loader = loader;
		this.uri = uri;
		this.path = path;
	}

	@Override
	protected void doWork() {
		loader.cacheInDisk(uri, path);
	}
}
