// Stand-in for the QQ Connect SDK's QzoneShare (Tencent, not served). It answers as the SDK does on a
// phone without QQ: nobody is signed in and nothing is shared.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare {

    public QzoneShare(Context context, QQToken token) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ is not installed", "QQ is not installed"));
    }
}
