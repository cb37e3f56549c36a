/*
 * Click handler for one share icon. It drops clicks rejected by the click throttle, requires both
 * external-storage permissions (requesting them if any is missing), and requires a network
 * connection. It then checks, per share type, that the target app is available before calling
 * ShareController.share with that type. An unavailable app triggers the adapter's error dialog
 * with a message for that type; type 4 has no check, and unknown types do nothing.
 */
package zenlabex.vilo.im.module.share;

import android.Manifest;
import android.view.View;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.permission.PermissionHelper;
import zenlabex.vilo.im.logic.thirdparty.facebook.FacebookShare;
import zenlabex.vilo.im.logic.thirdparty.instagram.InstagramShare;
import zenlabex.vilo.im.logic.thirdparty.line.LineShareManager;
import zenlabex.vilo.im.logic.thirdparty.messenger.MessengerShareManager;
import zenlabex.vilo.im.logic.thirdparty.qq.QQLoginManager;
import zenlabex.vilo.im.logic.thirdparty.twitter.TwitterShare;
import zenlabex.vilo.im.logic.thirdparty.weibo.WeiboShareManager;
import zenlabex.vilo.im.logic.thirdparty.weixin.WeixinAuthManager;
import zenlabex.vilo.im.ui.share.model.ShareTarget;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.NetworkUtils;

class ThirdPartyClickListener implements View.OnClickListener {
  final ShareAdapter adapter;

  final ShareTarget shareItem;

  ThirdPartyClickListener(ShareAdapter shareAdapter, ShareTarget item) {
    adapter = shareAdapter;
    shareItem = item;
  }

  @Override
  public void onClick(View v) {
    // Returns early when CaldaRenUtil.isClickAllowed1s rejects the click, before any permission,
    // network or share work.
    if (!CaldaRenUtil.isClickAllowed1s()) {
      return;
    }
    // Both storage permissions are checked together. If any is missing, the request is made with a
    // PermissionCallback, which handles denial, and this click ends without sharing.
    String[] permission =
        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    if (!PermissionHelper.hasPermissions(NavigationManager.getCurrentActivity(), permission)) {
      PermissionHelper.requestPermissions(NavigationManager.getCurrentActivity(), permission,
          new PermissionCallback(this));
      return;
    } else if (!NetworkUtils.isNetworkAvailable()) {
      // 网络不可用
      EventBus.post(new ToggleEvent(
          ZenlabexApp.getInstance().getString(R.string.Network_unavailable), true));
      // With no network, only a toggle event carrying the unavailable-network text is posted, and
      // no share starts.
      return;
    }
    // Each case repeats the same pattern: an availability check on the helper for that type, the
    // error dialog with that type's message when the check fails, and otherwise share(type) if the
    // adapter has a controller. A null controller skips the share with no message.
    switch (shareItem.type) {
      // Type 1 is gated on FacebookShare's install check.
      case 1:
        if (!FacebookShare.getInstance().isInstalled()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Facebook));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }
        break;
      // Type 2 is gated on InstagramShare's install check.
      case 2:
        if (!InstagramShare.getInstance().isInstalled()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Instagram));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }
        break;
      // Type 3 is gated on MessengerShareManager's install check and uses the
      // Not_Installed_Messager message.
      case 3:
        if (!MessengerShareManager.getInstance().isMessengerInstalled()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Messager));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }

        break;
      // Type 4 has no availability check. In local-share mode ShareController shares it without
      // uploading the video; in public mode it goes through the image path like the other types.
      case 4:
        if (adapter.controller != null) {
          adapter.controller.share(shareItem.type);

        }
        break;
      // Types 5 and 9 use the same QQLoginManager share-support check and the same error message.
      case 5:
        if (!QQLoginManager.getInstance().isQQSupportShare()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_QQ));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }
        break;
      // Type 6 is gated on WeiboShareManager's availability check.
      case 6:
        if (!WeiboShareManager.getInstance().isWeiboAvailable()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Weibo));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }
        break;
      // Types 7 and 8 each need two checks: the app must be installed, and then its API must be
      // supported, each failure with its own message. Type 8 later selects the cover image in
      // image shares.
      case 7:
        if (!WeixinAuthManager.getInstance().isWxInstalled()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Wechat));
        } else if (!WeixinAuthManager.getInstance().isWxSupportApi()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.current_version));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }
        break;
      case 8:
        if (!WeixinAuthManager.getInstance().isWxInstalled()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Wechat));
        } else if (!WeixinAuthManager.getInstance().isWxSupportApi()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.current_version));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }
        break;

      case 9:
        if (!QQLoginManager.getInstance().isQQSupportShare()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_QQ));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);

          }
        }
        break;
      // Type 10 is gated on TwitterShare's install check.
      case 10:
        if (!TwitterShare.getInstance().isInstalled()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Twitter));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);
          }
        }
        break;
      // Type 11 is gated on LineShareManager's install check.
      case 11:
        if (!LineShareManager.getInstance().isLineInstalled()) {
          adapter.showErrorDialog(NavigationManager.getCurrentActivity(), ZenlabexApp.getAppContext()
              .getString(R.string.Not_Installed_Line));
        } else {
          if (adapter.controller != null) {
            adapter.controller.share(shareItem.type);
          }
        }
        break;
      // Unknown types do nothing: no dialog and no share.
      default:
        break;
    }
  }
}
