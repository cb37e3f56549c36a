/*
 * Click handler for the update dialog that opens the market page for the current activity's
 * package through AppUtils.openInMarket.
 */
package zenlabex.vilo.im.ui.startguide.update;

import android.view.View;

import zenlabex.vilo.im.android.NavigationManager;

import re.vilo.framework.utils.AppUtils;

class UpdateClickListener implements View.OnClickListener {

    final VersionUpdateTask task;

    UpdateClickListener(VersionUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openInMarket(NavigationManager.getCurrentActivity().getPackageName(),
                NavigationManager.getCurrentActivity());
    }
}
