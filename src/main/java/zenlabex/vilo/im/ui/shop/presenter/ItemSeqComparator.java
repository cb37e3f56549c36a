/*
 * Sorts TieTieItem2 entries by descending item sequence, the same key as FilterItemSeqComparator,
 * so the presenter's two lists come out in matching order.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import java.util.Comparator;

class ItemSeqComparator implements Comparator
{
  final FilterGroupPresenter presenter;

  ItemSeqComparator(FilterGroupPresenter shopPresenter)
  {
    this.presenter = shopPresenter;
  }

  @Override
  public int compare(Object lhs, Object rhs)
  {
    return compareItemSeq((TieTieItem2) lhs, (TieTieItem2) rhs);
  }

  public int compareItemSeq(TieTieItem2 lhs, TieTieItem2 rhs)
  {
    return rhs.getItem_seq() - lhs.getItem_seq();
  }

}
