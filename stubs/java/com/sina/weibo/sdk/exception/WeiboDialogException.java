// Stand-in for the Sina Weibo 3.x SDK's WeiboDialogException (not served). It answers as the SDK does on a phone
// without Weibo: nobody is signed in and nothing is shared.
package com.sina.weibo.sdk.exception;

public class WeiboDialogException extends WeiboException {
    private final int errorCode;
    private final String failingUrl;

    public WeiboDialogException(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}
