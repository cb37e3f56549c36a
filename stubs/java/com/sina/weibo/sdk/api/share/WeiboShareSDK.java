// Stand-in for the Sina Weibo 3.x SDK's WeiboShareSDK (not served). It answers as the SDK does on a phone
// without Weibo, or with a Weibo app installed that supports the share API: nobody is signed in and
// nothing is shared.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context);
    }

    /** Looks for the Weibo app on the phone; without it there is nothing to send to or hear from. */
    private static final class ShareApi implements IWeiboShareAPI {
        private final Context context;

        ShareApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            return false;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            if (context == null) return false;
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return isWeiboAppInstalled();
        }

        @Override
        public int getWeiboAppSupportAPI() {
            // A fixed level here; the Weibo SDK reads the level the installed Weibo app supports.
            return isWeiboAppInstalled() ? 10351 : -1;
        }
    }
}
