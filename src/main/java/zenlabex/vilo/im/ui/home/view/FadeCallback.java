package zenlabex.vilo.im.ui.home.view;

/**
 * Lets a caller react when a HomeBannerView fade starts and ends.
 */
public interface FadeCallback {
    void onFadeStart();
    void onFadeEnd();
}
