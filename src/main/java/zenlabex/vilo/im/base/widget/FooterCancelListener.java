package zenlabex.vilo.im.base.widget;

/**
 * footer 回调接口
 */
public interface FooterCancelListener {
  /**
   * 业务逻辑
   *
   */
  public void onCancel();

}
