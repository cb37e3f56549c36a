/*
 * Handles taps on filter items. The tapped item is stored on the fragment and looping is turned
 * on. For any download status other than 1, the presenter starts generation. Otherwise the item is
 * rendered behind a progress indicator and the intercept view. After either branch, a type-23
 * filter with no valid face points shows the no-face dialog.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.view.View;

import caldaren.vilo.im.face.FaceSession;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.module.edit.widget.editfilter.FilterItemListener;

import re.vilo.framework.logging.Logger;

class MuglifeFilterListener implements FilterItemListener {

  final EditMuglifeFragment fragment;

  MuglifeFilterListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemTap(TieTieItem2 itemId) {
    fragment.tieTieItem = itemId;
    fragment.imageContainer.setLooping(true);
    Logger.logDebug("jdoe itemId->" + itemId.toShortShortString());

    // the filter is not downloaded yet
    if (itemId.getDownloadStatus() != 1) {
      if (fragment.presenter != null) {
        ((MuglifePresenter) fragment.presenter).startGeneration();
      }
    } else {
      // filterReady is cleared and the progress and intercept views shown before rendering starts;
      // the item id is stored, and the movie is stopped only after the render call.
      fragment.filterReady = false;
      fragment.imageContainer.setProgressVisibility(View.VISIBLE);
      fragment.interceptView.setVisibility(View.VISIBLE);
      fragment.tieTieItemId = itemId.getItem_id();
      ((MuglifePresenter) fragment.presenter).renderItem(itemId);
      fragment.imageContainer.stopMovie();
    }
    // show a tip when no valid face points were detected
    if (itemId.getItem_filter_filter_type() == 23
        && !FaceSession.isPointsValid(FaceSession.getInstance().gpuInput)) {
      // This check runs after both branches, so the dialog can appear while generation or
      // rendering is already under way.
      fragment.showNoFaceDialog();
    }
  }

  /**
   * Adjust requests are ignored.
   */
  @Override
  public void onAdjustRequested(TieTieItem2 itemId) {

  }

}
