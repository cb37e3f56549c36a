/*
 * Receives what CompletedDispatcher and ErrorDispatcher deliver: the finished PicModel or the
 * TieException.
 */
package zenlabex.vilo.im.logic.startguide;

import caldaren.vilo.im.tietiedatamodule.download.TieException;

import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;

public interface StartGuideListener {

    void onCompleted(PicModel model);

    void onError(TieException e);
}
