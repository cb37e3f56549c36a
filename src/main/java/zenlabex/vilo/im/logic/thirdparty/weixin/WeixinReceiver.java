/*
 * Re-registers the configured WeChat app id whenever a broadcast arrives, using a new OpenSDK API
 * object that is created without an app id.
 */
package zenlabex.vilo.im.logic.thirdparty.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import caldaren.vilo.im.core.config.ConfigHolder;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import re.vilo.framework.logging.Logger;

public class WeixinReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.catchVerbose("WeixinReceiver", "onReceive");
        WXAPIFactory.createWXAPI(context, null).registerApp(ConfigHolder.getConfig().weixinAppId);
    }
}
