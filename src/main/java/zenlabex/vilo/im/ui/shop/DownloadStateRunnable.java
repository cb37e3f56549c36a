/*
 * Turns a download percent from showProgress into a message for the fragment's DownloadHandler:
 * what=1 for -1, what=3 for 100, and what=2 carrying the value for 0 to 99.
 */
package zenlabex.vilo.im.ui.shop;

import android.os.Message;

import re.vilo.framework.logging.Logger;

class DownloadStateRunnable implements Runnable {

    final FilterItemShopFragment fragment;
    final int state;

    DownloadStateRunnable(FilterItemShopFragment fragment, int state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public void run() {
        if (state == -1) { // 下载出错
            Logger.catchInfo("shopshop", "updateDownloadState1 state=" + state);
            // Message.obtain takes a message from the shared pool, so a fresh one is not allocated
            // on every update.
            Message message = Message.obtain();
            message.what = 1;
            fragment.downloadHandler.sendMessage(message);
        } else if (state == 100) { // 下载完成
            Logger.catchInfo("shopshop", "updateDownloadState3 state=" + state);
            Message message = Message.obtain();
            message.what = 3;
            fragment.downloadHandler.sendMessage(message);
        } else if (state >= 0 && state < 100) { // 下载中
            Message message = Message.obtain();
            message.what = 2;
            message.arg1 = state;
            fragment.downloadHandler.sendMessage(message);
        }
    }
}
