// Stand-in for the Sina Weibo 3.x SDK's IWeiboHandler (not served). It answers as the SDK does on a phone
// without Weibo: nobody is signed in and nothing is shared.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
