/*
 * Runs loader.detectMemory() in doInBackground and always returns null; ReImageLoader's
 * constructor calls that method directly rather than through execute.
 */
package com.nostra13.universalimageloader.yoyo;

import android.os.AsyncTask;

class LoadMemoryInfoTask extends AsyncTask<Boolean, Integer, String> {
	final ReImageLoader loader;

	LoadMemoryInfoTask(ReImageLoader loader) {
		this.loader = loader;
	}

	@Override
	protected String doInBackground(Boolean... params) {
		loader.detectMemory();
		return null;
	}

}
