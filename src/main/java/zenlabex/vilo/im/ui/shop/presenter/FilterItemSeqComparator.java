/*
 * Sorts FilterItem rows by descending itemSeq for FilterGroupPresenter; for example, sequences 3,
 * 9 and 5 come out as 9, 5, 3.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import java.util.Comparator;

class FilterItemSeqComparator implements Comparator
{
  final FilterGroupPresenter presenter;

  FilterItemSeqComparator(FilterGroupPresenter shopPresenter)
  {
    this.presenter = shopPresenter;
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    return compareGroupItems((FilterItem) lhs, (FilterItem) rhs);
  }


  /**
   * seq 越大，排序越靠前
   */

  public int compareGroupItems(FilterItem lhs, FilterItem rhs)
  {
    return rhs.itemSeq - lhs.itemSeq;
  }

}
