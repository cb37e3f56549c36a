package zenlabex.vilo.im.base.widget;

/**
 * header 回调接口
 */
public interface HeaderCancelListener {
  /**
   * 业务逻辑
   *
   */
  public void onCancel();

}
