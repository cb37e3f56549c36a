/*
 * Receives callbacks from the Xiaomi push SDK and routes them: pass-through and arrived
 * notifications go to PushNotifier.handleVersionedMessage, clicked notifications go to
 * PushNotifier.handleMessage, and command results drive registration state. A successful register
 * result marks the shared XiaomiPushLogic as registered and then binds the device alias, whose own
 * outcome comes back later as a set-alias result. Each message callback first delegates to the SDK
 * base class before handing off.
 */
package zenlabex.vilo.im.logic.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import zenlabex.vilo.im.module.push.PushNotifier;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class XMMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {


  private static final String TAG = "XMMessageReceiver";

  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    Logger.catchDebug(TAG, "receive pass through message");
    super.onReceivePassThroughMessage(context, message);
    PushNotifier.handleVersionedMessage(context, message);
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    Logger.catchDebug(TAG, "notification message clicked");
    super.onNotificationMessageClicked(context, message);
    PushNotifier.handleMessage(context, message);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    Logger.catchDebug(TAG, "notification message arrived");
    super.onNotificationMessageArrived(context, message);
    PushNotifier.handleVersionedMessage(context, message);
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message) {
    Logger.catchDebug(TAG, "on command result");
    String command = message.getCommand();
    List<String> arguments = message.getCommandArguments();
    // Missing or short argument lists yield null instead of throwing; for example, a one-element
    // list gives cmdArg1 a value and cmdArg2 null.
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    if ("register".equals(command)) {
      // The holder's push logic must be a XiaomiPushLogic here, otherwise the cast throws
      // ClassCastException.
      final XiaomiPushLogic pushLogic = (XiaomiPushLogic) PushLogicHolder.getInstance(BaseApplication.getInstance()).getPushLogic();
      // A result code of zero means success; any other value is logged as the failure code.
      if (message.getResultCode() == 0L) {
        Logger.catchError(TAG, "register success:" + cmdArg1);
        pushLogic.setRegistered(true);
        // Alias binding only runs after a confirmed registration.
        pushLogic.bindAlias();
      } else {
        Logger.catchError(TAG, "register fail:" + message.getResultCode());
        pushLogic.setRegistered(false);
      }
    } else if ("set-alias".equals(command)) {
      if (message.getResultCode() == 0L) {
        Logger.catchDebug(TAG, "set alias success:" + cmdArg1);
      } else {
        Logger.catchError(TAG, "set alias fail:" + message.getResultCode());
      }
    } else if ("unset-alias".equals(command)) {
      if (message.getResultCode() == 0L) {}
    } else if ("subscribe-topic".equals(command)) {
      if (message.getResultCode() == 0L) {}
    } else if ("unsubscibe-topic".equals(command)) {
      if (message.getResultCode() == 0L) {}
    } else if ("accept-time".equals(command)) {
      if (message.getResultCode() == 0L) {}
    }
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    Logger.catchDebug(TAG, "on received register result");
    super.onReceiveRegisterResult(context, message);
  }
};
