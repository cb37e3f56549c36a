package zenlabex.vilo.im.module.edit.muglife;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

/**
 * Calls the muglife presenter makes on its screen: item selection, a message to toast, the start
 * and end of a filter load, the face check, the risky-content note and a share.
 */
public interface MuglifeListener {

  void onItemSelected(TieTieItem2 item);

  void showToast(String message);

  void onFilterLoadFinish();

  void onFilterShown();

  void onFaceDetectFinished();

  void showRiskyContentNote();

  void onShare();
}
