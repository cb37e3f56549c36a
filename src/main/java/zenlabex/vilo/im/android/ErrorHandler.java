package zenlabex.vilo.im.android;

import android.content.Context;

import caldaren.vilo.im.core.config.NotifyCallback;
import caldaren.vilo.im.core.config.NotifyHandler;

import re.vilo.framework.utils.ToastManager;

/**
 * Shows the share module's notices as toasts; a toast leaves by itself, so dismiss has nothing to
 * do.
 */
class ErrorHandler implements NotifyHandler {
    final ZenlabexApp app;

    ErrorHandler(ZenlabexApp app) {
        this.app = app;
    }

    @Override
    public void onNotify(Context ctx, int type, String text, int duration, NotifyCallback callback) {
        // type, duration and callback are not used; every notice is a short toast.
        ToastManager.showShortToast(ctx, text);
    }

    @Override
    public void dismiss(Context ctx) {
    }
}
