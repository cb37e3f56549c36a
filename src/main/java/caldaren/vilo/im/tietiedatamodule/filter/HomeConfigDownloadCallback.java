/*
 * Handles the outcome of one home-config resource download queued by
 * HomeConfigDownloader.enqueueDownload; the FileCallback base is given the target directory and
 * file name. Both outcomes remove the download's key from the owner's pending set, so isIdle can
 * become true, and then ask HomeConfigManager.checkAndApplyUpdate to check the sync again.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import java.io.File;

import okhttp3.Call;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.okhttp.callback.FileCallback;
import re.vilo.framework.utils.StringUtils;

class HomeConfigDownloadCallback extends FileCallback {
    final HomeConfigDownloader owner;
    final HomeConfigInfo homeConfig;
    final String downloadUrl;
    /**
     * Receives the downloadType from addTask and is used only in the success log.
     */
    final int index;

    HomeConfigDownloadCallback(HomeConfigDownloader owner, String dirPath, String fileName,
                               HomeConfigInfo info, int index, String url) {
        super(dirPath, fileName);
        this.owner = owner;
        this.homeConfig = info;
        this.index = index;
        this.downloadUrl = url;
    }

    @Override
    public void onFailure(Call call, Exception e, int id) {
        Logger.catchDebug(HomeConfigDownloader.TAG,
                "jdoe onError--" + e.toString() + "  id-" + id);
        // The key is the file name of the resolved URL, as in addTask. The URL stays recorded as
        // unfinished, so a later sync fetches it again.
        owner.pendingUrls.remove(StringUtils.getFileName(downloadUrl));
        HomeConfigManager.getInstance().checkAndApplyUpdate("");
    }

    @Override
    public void onSuccess(File file, int id) {
        Logger.catchDebug(HomeConfigDownloader.TAG,
                "jdoe onResponse--" + file.getAbsolutePath()
                        + "  homeConfigId--" + homeConfig.getId() + " index->" + index);
        // The saved file was named with the key that addTask computed, so its name removes that
        // same entry.
        owner.pendingUrls.remove(StringUtils.getFileName(file.getAbsolutePath()));
        // Unlike the failure path, this passes the URL, so checkAndApplyUpdate clears this file
        // name from the status controller's record.
        HomeConfigManager.getInstance().checkAndApplyUpdate(downloadUrl);
    }

}
