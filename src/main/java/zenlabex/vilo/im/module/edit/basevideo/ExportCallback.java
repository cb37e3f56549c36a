/*
 * Record callback that setupContainer registers on the container. Success shows a long toast and
 * cancels recording, failure only cancels recording, and progress is only logged.
 */
package zenlabex.vilo.im.module.edit.basevideo;

import caldaren.vilo.im.gpuimagemodule.controller.TaskCallback;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ToastManager;

class ExportCallback implements TaskCallback {
    final BaseEditVideoFragement fragment;

    ExportCallback(BaseEditVideoFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // Uses the shared static logTag, which holds the name of the last attached subclass.
        Logger.catchDebug(BaseEditVideoFragement.logTag, "devx onComplete");
        ToastManager.showLongToast(fragment.getContext(), "视频生成完成~");
        fragment.imageContainer.cancelRecording();
    }

    @Override
    public void onFailure() {
        fragment.imageContainer.cancelRecording();
        Logger.catchDebug(BaseEditVideoFragement.logTag, "devx onError");
    }

    @Override
    public void onProgress(int progress) {
        Logger.catchDebug(BaseEditVideoFragement.logTag, "devx onProgress->" + progress);
    }
}
