/*
 * Android Handler for native AV events, created only through the factory, which binds it to the
 * calling thread's Looper or else to the main Looper. handleMessage logs each message and ignores
 * every message once the YoYoAV's native context is 0. sendMessage builds and posts a Message, and
 * does nothing when the handler is null.
 */
package com.vallaria.jni.avffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import re.vilo.framework.logging.Logger;

public class YoYoAvNativeEventHandler extends Handler {
    private static final String TAG = "YoYoAvNativeEventHandler";
    private YoYoAV mYoYoAV;

    private YoYoAvNativeEventHandler(YoYoAV yoYoAV, Looper looper) {
        super(looper);
        mYoYoAV = yoYoAV;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mYoYoAV.getNativeContext() == 0) {
            Logger.catchInfo(TAG, "mediaplayer went away with unhandled events");
            return;
        }

        Logger.catchInfo(TAG, "msg = " + msg.what);
        switch (msg.what) {
            // Message 1 is accepted but has no action; any other id is logged as unknown.
            case 1:
            {
                break;
            }
            default:
            {
                Logger.catchInfo(TAG, "Unknown message type " + msg.what);
                return;
            }
        }
    }

    static YoYoAvNativeEventHandler createYoYoAvNativeEventHandler(YoYoAV yoYoAV) {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            return new YoYoAvNativeEventHandler(yoYoAV, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            return new YoYoAvNativeEventHandler(yoYoAV, looper);
        } else {
            // sendMessage accepts this null result and then drops messages.
            return null;
        }
    }

    public static void sendMessage(YoYoAvNativeEventHandler yoYoAvNativeEventHandler, final int what, final int arg1, final int arg2, final Object obj) {
        if (yoYoAvNativeEventHandler != null) {
            yoYoAvNativeEventHandler.sendMessage(yoYoAvNativeEventHandler.obtainMessage(what, arg1, arg2, obj));
        }
    }
}
