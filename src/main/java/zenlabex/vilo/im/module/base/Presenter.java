package zenlabex.vilo.im.module.base;

/**
 * Presenter of a BaseHeymojiFragment screen, driven by the fragment's lifecycle.
 */
public interface Presenter {
    /**
     * Called once the screen's views, data and listeners are set up.
     */
    void start();

    void resume();

    void pause();

    void destroy();
}
