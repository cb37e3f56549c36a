/*
 * Both entry points share parse. A missing message, missing content or malformed JSON yields no
 * bean, so nothing is delivered.
 */
package zenlabex.vilo.im.module.push;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import zenlabex.vilo.im.module.bean.NotifyBean;
import zenlabex.vilo.im.module.notify.NotifyShowReceiver;
import zenlabex.vilo.im.ui.home.HomePresenter;

import re.vilo.framework.logging.Logger;

/**
 * Turns a push message's JSON content into a NotifyBean: a tapped notification goes to
 * NotifyShowReceiver, one that arrives while the app runs is offered on home.
 */
public class PushNotifier {

    private static final String TAG = "PushNotifier";

    public static void handleMessage(Context context, MiPushMessage message) {
        NotifyBean bean = parse(message);
        if (bean == null) {
            return;
        }
        // Explicit broadcast to NotifyShowReceiver, with the bean under the extra key
        // "NotifyBean".
        Intent intent = new Intent(context, NotifyShowReceiver.class);
        intent.putExtra("NotifyBean", bean);
        context.sendBroadcast(intent);
    }

    public static void handleVersionedMessage(Context context, MiPushMessage message) {
        NotifyBean bean = parse(message);
        if (bean != null) {
            HomePresenter.postNotify(bean);
        }
    }

    private static NotifyBean parse(MiPushMessage message) {
        // A null message or null content yields null before Gson runs.
        if (message == null || message.getContent() == null) {
            return null;
        }
        try {
            return new Gson().fromJson(message.getContent(), NotifyBean.class);
        } catch (RuntimeException e) {
            Logger.catchException(TAG, e);
            return null;
        }
    }
}
