/*
 * Callback invoked when an asynchronous filter step finishes, carrying no result.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

public interface CompletionCallback {
    void onComplete();
}
