/*
 * Display-only row data copied from one group item by FilterGroupPresenter.
 */
package zenlabex.vilo.im.ui.shop.presenter;

public class FilterItem
{
  public int itemSeq;
  public String previewImage;
  public String coverImage;
  public String name;
  public int color;
}
