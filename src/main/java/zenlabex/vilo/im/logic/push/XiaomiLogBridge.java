/*
 * Adapter that routes Xiaomi SDK log output into the app's debug log under the XMPushLogic tag.
 */
package zenlabex.vilo.im.logic.push;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

import re.vilo.framework.logging.Logger;

class XiaomiLogBridge implements LoggerInterface {
  final XiaomiPushLogic pushLogic;
  XiaomiLogBridge(XiaomiPushLogic pushLogic) {
    this.pushLogic = pushLogic;
  }

  /**
   * Only the text is forwarded; the throwable is not logged.
   */
  @Override
  public void log(String content, Throwable throwable) {
    Logger.catchDebug("XMPushLogic", content);
  }

  @Override
  public void log(String content) {
    Logger.catchDebug("XMPushLogic", content);
  }
}
