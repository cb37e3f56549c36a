/*
 * Callbacks the presenter drives: show an ad image from a path, or leave for home.
 */
package zenlabex.vilo.im.module.ad;

public interface StartPageView {

    void showAd(String adPagePath);

    void onCountdownFinished();
}
