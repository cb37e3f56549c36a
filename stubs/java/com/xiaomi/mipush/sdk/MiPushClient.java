// Stand-in for Xiaomi MiPush's MiPushClient (push service, not served). There is no push server: the
// client registers locally, under an id made once and kept in the app's preferences, and hands
// each result, and each message given to deliver(), to the app's PushMessageReceiver as the
// service would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("reg_id", regId).apply();
        }
        Logger.log("register " + appId);
        send(context, PushMessageReceiver.KIND_REGISTER,
                new MiPushCommandMessage("register", Arrays.asList(regId), 0L));
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        boolean registered = getRegId(context) != null;
        if (registered) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        }
        send(context, PushMessageReceiver.KIND_COMMAND,
                new MiPushCommandMessage("set-alias", Arrays.asList(alias), registered ? 0L : 1L));
    }

    /** Hands a message to the app as the push service does: kind is "pass_through", "arrived" or "clicked". */
    public static void deliver(Context context, String kind, MiPushMessage message) {
        send(context, kind, message);
    }

    private static void send(Context context, String kind, Serializable message) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers == null) return;
            for (ActivityInfo receiver : info.receivers) {
                Class<?> type;
                try {
                    type = Class.forName(receiver.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (PushMessageReceiver.class.isAssignableFrom(type)) {
                    Intent intent = new Intent();
                    intent.setClassName(context, receiver.name);
                    intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
                    intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
                    context.sendBroadcast(intent);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("no package " + context.getPackageName());
        }
    }
}
