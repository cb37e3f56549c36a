/*
 * Lets MusicSyncPlayer update the editing view's time labels, loading icon, scroll listener and
 * open state.
 */
package zenlabex.vilo.im.ui.localmusic.player;

public interface PlayerCallback {

    void setStartTime(String start);

    void setEndTime(String end);

    void showLoading();

    void hideLoading();

    /**
     * 重新挂上滚动监听
     */
    void resumeScrollListener();

    /**
     * 关闭播放器
     */
    void close();
}
