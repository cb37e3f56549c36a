/*
 * Routes a push broadcast: while the app is in the foreground, its extras go straight to
 * NotifyDispatcher; otherwise the same intent is redirected to MainActivity in a new task, with
 * the activities above it cleared.
 */
package zenlabex.vilo.im.module.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.ZenlabexApp;

/**
 * 推送消息接受器.
 */
public class NotifyShowReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!ZenlabexApp.isInBackground() && ZenlabexApp.isForeground()) {
            NotifyDispatcher.showFirstNotify(intent.getExtras());
        } else {
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
