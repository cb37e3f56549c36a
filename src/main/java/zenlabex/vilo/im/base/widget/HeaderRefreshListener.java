package zenlabex.vilo.im.base.widget;

/**
 * header 回调接口
 */
public interface HeaderRefreshListener {
  /**
   * 刷新
   */
  public void onRefresh(PullToRefreshView view);
}
