package zenlabex.vilo.im.base.widget;

/**
 * header 回调接口
 */
public interface HeaderPullListener {
  /**
   * 业务逻辑
   */
  public void onPull(float range);

}
