/*
 * Called by PullToRefreshView, passing itself, when a footer load starts.
 */
package zenlabex.vilo.im.base.widget;

public interface FooterRefreshListener {
  /**
   * load more
   */
  public void onRefresh(PullToRefreshView view);
}
