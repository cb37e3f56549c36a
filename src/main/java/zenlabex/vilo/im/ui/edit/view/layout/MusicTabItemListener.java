/*
 * Forwards a music item click to the owning EditMusicTabView, which plays that item's sound; the
 * clicked position is ignored.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.ui.edit.adapter.MusicItemClickListener;

class MusicTabItemListener implements MusicItemClickListener {

  /**
   * parent
   */
  private final EditMusicTabView tabView;

  MusicTabItemListener(EditMusicTabView tabView) {
    this.tabView = tabView;
  }

  @Override
  public void onItemClick(TieTieItem2 tieTieItem, int position) {
    tabView.playItemSound(tieTieItem);
  }

}
