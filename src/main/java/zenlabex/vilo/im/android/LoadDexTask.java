package zenlabex.vilo.im.android;

import android.os.AsyncTask;

import re.vilo.framework.logging.Logger;

/**
 * Runs off the UI thread while the splash shows: records the SHA1 of the secondary dex that
 * ZenlabexApp compares, then closes the splash.
 */
class LoadDexTask extends AsyncTask<Void, Void, Void> {
    final LoadResActivity activity;

    LoadDexTask(LoadResActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on a worker thread; the application context outlives the splash activity.
        ZenlabexApp.getInstance().saveDexSha1(activity.getApplicationContext());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Logger.catchDebug("loadDex", "LoadResActivity finish");
        // onPostExecute runs on the UI thread, so the splash closes only after the SHA1 has been
        // saved.
        activity.finish();
    }
}
