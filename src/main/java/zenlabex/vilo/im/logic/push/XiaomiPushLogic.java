/*
 * Xiaomi push backend: setup registers with the push service only in the app's main process, then
 * routes SDK logging through XiaomiLogBridge with file logging off. The receiver later records the
 * registration outcome via setRegistered and, after success, calls bindAlias to set the device id
 * as alias.
 */
package zenlabex.vilo.im.logic.push;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import caldaren.vilo.im.util.CaldaRenUtil;
import java.util.List;

public class XiaomiPushLogic extends PushLogic {
  private Context pushContext;
  private boolean registered;
  public XiaomiPushLogic(Context context) {
    super(context);
    this.pushContext = context;
    this.registered = false;
  }


  @Override
  public void setup(boolean multiProcessMode) {
    try {
      // Only the main process registers with the push service
      if (isMainProcess()) {
        MiPushClient.registerPush(pushContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
      }
      // Logger setup runs in every process, even when registration was skipped.
      XiaomiLogBridge logBridge = new XiaomiLogBridge(this);
      Logger.setLogger(pushContext, logBridge);
      Logger.disablePushFileLog(pushContext);
    } catch (Exception ex) {
      re.vilo.framework.logging.Logger.catchException("XMPushLogic", ex);
    }
  }


  private boolean isMainProcess() {
    if (context == null) return false;
    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
    String mainProcessName = context.getPackageName();
    int myPid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      // A process matches when its pid is this one's and its name equals the package name, the
      // default main process name.
      if (info.pid == myPid && mainProcessName.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }

  public void setRegistered(boolean registered) {
    this.registered = registered;
  }

  public void bindAlias() {
    MiPushClient.getRegId(pushContext);
    String catchId = CaldaRenUtil.getDeviceId();
    MiPushClient.setAlias(pushContext, catchId, null);
  }
}
