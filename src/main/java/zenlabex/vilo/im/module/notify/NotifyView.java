/*
 * Callbacks the presenter uses to drive the page; NotifyShowFragment implements them.
 */
package zenlabex.vilo.im.module.notify;

public interface NotifyView {

    void showNetError(int res);

    void closePage();


    void showLoading();
    void hideLoading();
    void showLoadError();
}
