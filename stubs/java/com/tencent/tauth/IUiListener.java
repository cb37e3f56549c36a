// Stand-in for the QQ Connect SDK's IUiListener (Tencent, not served). It answers as the SDK does on a
// phone without QQ: nobody is signed in and nothing is shared.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
