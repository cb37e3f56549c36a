/*
 * Activity that receives WeChat SDK intents and handles them as the IWXAPIEventHandler. It
 * registers itself with WeixinAuthManager on create, new intent and start, and clears that
 * registration on destroy, so the manager's activity reference follows this screen's lifecycle.
 * Each incoming request may relaunch MainActivity and then finishes the activity, while responses
 * are handed to WeixinAuthManager.
 */
package zenlabex.vilo.im.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.logic.thirdparty.weixin.WeixinAuthManager;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseFragmentActivity;

public class WXEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before handleIntent, so the manager already holds this activity during any
        // dispatch that call makes.
        WeixinAuthManager.getInstance().setActivity(this);
        WeixinAuthManager.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the launch intent, so later getIntent calls return the new one.
        setIntent(intent);
        WeixinAuthManager.getInstance().setActivity(this);
        WeixinAuthManager.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WeixinAuthManager.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the manager no longer refers to this destroyed
        // activity.
        WeixinAuthManager.getInstance().setActivity((Activity) null);
        // After this activity closes, the keyboard is hidden in the current activity, if still
        // valid.
        if (CaldaRenUtil.isValid((Object) NavigationManager.getCurrentActivity())) {
            CaldaRenUtil.hideSoftKeyboard(NavigationManager.getCurrentActivity());
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.catchVerbose(TAG, "onReq");
        switch (req.getType()) {
            case 3:
                // get-message request from WeChat
                goToGetMsg();
                break;
            case 4:
                // show-message request from WeChat
                openMainPage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        // Finishes for every request type, including those the switch ignores.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.catchVerbose(TAG, "onResp");
        // Response handling is left to WeixinAuthManager; this path does not finish the activity.
        WeixinAuthManager.getInstance().handleResponse(resp);
    }

    private void goToGetMsg() {
        Logger.catchError(TAG, "goToGetMsg");
    }

    private void openMainPage(ShowMessageFromWX.Req req) {
        // MainActivity is started only when the app has not started or needs a relaunch; otherwise
        // the running app is left as it is.
        if ((!ZenlabexApp.isStarted()) || (ZenlabexApp.needsRelaunch())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isFirstComeIn", ZenlabexApp.isFirstComeIn());
            intent.putExtra("type", 22);
            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.stay_no_change, R.anim.stay_no_change);
        }
        finish();
    }
}
