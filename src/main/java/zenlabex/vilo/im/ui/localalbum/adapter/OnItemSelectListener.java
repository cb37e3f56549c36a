package zenlabex.vilo.im.ui.localalbum.adapter;

/**
 * Receives the path of a photo tapped in the grid; video taps never reach it.
 */
public interface OnItemSelectListener {

  /**
   * 用户选中了指定的图片文件路径
   *
   * @param path 被点击item对应的图片路径
   */
  void onPathSelected(String path);
}
