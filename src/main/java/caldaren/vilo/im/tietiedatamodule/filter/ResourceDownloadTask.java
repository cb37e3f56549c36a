/*
 * Job that downloads a URL to the cat-list file and, if that succeeded, has the owner reload its
 * list. doWork records the download result in the owner's loaded flag and onSuccess reads it. An
 * exception leaves the flag as it was.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;

import okhttp3.Interceptor;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.network.okhttp.interceptor.RetryInterceptor;
import re.vilo.framework.utils.ui.job.Job;

/**
 * 资源下载任务
 */
class ResourceDownloadTask extends Job {
    final String url;
    final CatListManager owner;

    ResourceDownloadTask(CatListManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected void doWork() {
        try {
            owner.loaded = OkHttpProvider.verifyDownload(url, TietieFileSystem.getCatUrlsPath(), 2073600000, 3000, 3000, new Interceptor[]{new RetryInterceptor(3)});
        } catch (Exception e) {
            Logger.catchException(logTag, e);
        }
    }

    @Override
    protected void onSuccess() {
        if (owner.loaded) {
            owner.loadCatList();
        }
    }
}
