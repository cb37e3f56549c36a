/*
 * Background job that fills a caller-supplied list with share targets and then hands that same
 * list to the controller's listener. doWork fetches the simple target set while
 * controller.isSharePending is true and the full set otherwise. onSuccess reports the list, which
 * keeps its earlier contents if the fetched set fails CaldaRenUtil.isValid.
 */
package zenlabex.vilo.im.module.share;

import java.util.ArrayList;

import zenlabex.vilo.im.ui.share.model.ShareTarget;
import zenlabex.vilo.im.ui.share.helper.ShareHelper;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.utils.ui.job.Job;

class LoadShareItemsTask extends Job {
  final ShareController controller;

  final ArrayList items;

  LoadShareItemsTask(ShareController shareController, ArrayList allItems) {
    controller = shareController;
    items = allItems;
  }

  @Override
  protected void doWork() {
    java.util.ArrayList<ShareTarget> itemsFromDb = null;
    if (controller.isSharePending) {
      itemsFromDb = ShareHelper.getSimpleShareTargets();
    } else {
      itemsFromDb = ShareHelper.getShareTargets();
    }
    // The list is replaced only when the fetched result passes isValid, so a null or invalid
    // result never clears targets already in it.
    if (CaldaRenUtil.isValid(itemsFromDb)) {
      items.clear();
      items.addAll(itemsFromDb);
    }
  }

  @Override
  protected void onSuccess() {
    super.onSuccess();
    // The listener is read when the job completes, so if it is null at that point the loaded items
    // are not delivered.
    if (controller.listener != null) {
      controller.listener.onShareItemsLoaded(items);
    }
  }
}
