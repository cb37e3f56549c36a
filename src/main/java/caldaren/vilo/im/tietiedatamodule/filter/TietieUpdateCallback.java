/*
 * Completion callback for an update: success, or an error with a message.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

/**
 * 贴贴更新回调接口
 */
public interface TietieUpdateCallback {
    void onComplete();

    void onError(String message);
}
