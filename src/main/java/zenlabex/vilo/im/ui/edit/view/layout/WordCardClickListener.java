/*
 * Click handler built per bound card with the adapter and that card's TieTieItem2. A click selects
 * the position only when the bound item's download status is 1. When the clicked font item is not
 * null, it also resolves a font path, reports the click and sends a TextEvent to the tab's
 * optional cardListener.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import caldaren.vilo.im.editmodule.event.TextEvent;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.ui.edit.view.customView.FontItemClickListener;
import zenlabex.vilo.im.ui.edit.view.customView.FontItemView;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.FileUtils;

/**
 * 字卡命中事件
 *
 */

class WordCardClickListener implements FontItemClickListener {

  private final TieTieItem2 item;

  private final WordCardAdapter adapter;

  WordCardClickListener(WordCardAdapter adapter, TieTieItem2 item) {
    this.adapter = adapter;
    this.item = item;

  }

  @Override
  public void onItemClick(int position, TieTieItem2 clickFontItem, FontItemView itemView) {
    // Selection and the event are independent: a status other than 1 still sends the event, and a
    // null clicked item still selects.
    if (item.getDownloadStatus() == 1) {
      //下载成功，选中字体字体
      adapter.setSelectedPosition(position);
    }
    if (clickFontItem != null) {
      String fontPath = adapter.wordCardTab.getFontPath(clickFontItem);
      String mosaicFontPath = com.nostra13.universalimageloader.yoyo.core.assist.ResourceUriUtils.getMosaicFontPath(fontPath);
      if (FileUtils.exists(mosaicFontPath)) {
        // prefer the derived path when that file exists
        fontPath = mosaicFontPath;
      }
      Logger.catchVerbose("EditWordCardTabView",
              "the path is : " + fontPath + ", position is : " + position + ", font item:" + clickFontItem
                      .toShortString());
      EditWordCardTabView.reportItemClick(item);
      //发事件通知更改
      TextEvent fontPathEvent = new TextEvent(fontPath);
      // The event carries the clicked item's id as index and its text stroke width as level, with
      // checked set to false.
      fontPathEvent.index = clickFontItem.getItem_id();
      fontPathEvent.checked = false;
      fontPathEvent.level = clickFontItem.getItem_text_stroke_width();
      if (adapter.wordCardTab.cardListener != null) {
        adapter.wordCardTab.cardListener.onMaterialSelected(fontPathEvent);
      }

    }
  }
}
