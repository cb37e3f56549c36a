/*
 * Runnable posted to the UI thread that shows the bitmap decoded from the callback's resId in the
 * callback's ImageView; both fields are read when run executes, not when the task is created.
 */
package com.nostra13.universalimageloader.yoyo;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.BitmapUtil;

class SetDefaultBitmapTask implements Runnable {

    final ImageViewLoadCallback target;

    SetDefaultBitmapTask(ImageViewLoadCallback callback) {
        target = callback;
    }

    @Override
    public void run() {
        target.imageView.setImageBitmap(BitmapUtil.decodeResourceSafely(BaseApplication.getInstance(), target.resId));
    }

}
