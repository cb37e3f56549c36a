/*
 * Posted from onLoadingFailed off the main thread; on the UI thread it decodes the callback's
 * resId and sets it on the callback's ImageView.
 */
package com.nostra13.universalimageloader.yoyo;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.BitmapUtil;

class SetErrorBitmapTask implements Runnable {

    final ImageViewLoadCallback target;

    SetErrorBitmapTask(ImageViewLoadCallback callback) {
        target = callback;
    }

    @Override
    public void run() {
        target.imageView.setImageBitmap(BitmapUtil.decodeResourceSafely(BaseApplication.getInstance(), target.resId));
    }

}
