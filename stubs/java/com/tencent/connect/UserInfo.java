// Stand-in for the QQ Connect SDK's UserInfo (Tencent, not served). It answers as the SDK does on a
// phone without QQ: nobody is signed in and nothing is shared.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(-1, "not signed in", "not signed in"));
            return;
        }
        listener.onError(new UiError(-6, "QQ is not installed", "QQ is not installed"));
    }
}
