/*
 * Receives the prepared HomeWebpModel or an exception. It is called from the decode job for WebP
 * input and on the calling thread otherwise.
 */
package zenlabex.vilo.im.logic.home;

public interface WebpLoadListener {
    void onSuccess(HomeWebpModel model);

    void onError(Exception exception);
}
