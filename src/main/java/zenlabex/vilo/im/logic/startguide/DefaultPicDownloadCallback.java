/*
 * Passes the picture-ready and final download-error events on to the UI thread, where each is
 * wrapped together with this callback in a dispatcher object.
 */
package zenlabex.vilo.im.logic.startguide;

import caldaren.vilo.im.tietiedatamodule.download.TieException;

import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;

import re.vilo.framework.utils.ui.UiThread;

final class DefaultPicDownloadCallback extends PicDownloadCallback {

    @Override
    public void onPicReady(PicModel picModel) {
        UiThread.post(new CompletedDispatcher(this, picModel));
    }

    @Override
    public void onDownloadError(TieException error) {
        UiThread.post(new ErrorDispatcher(this, error));
    }
}
