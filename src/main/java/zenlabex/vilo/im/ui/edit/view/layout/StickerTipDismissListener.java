/*
 * Click handler for an EditTipDialog, created with an EditTabBarLayout: on click it stores false
 * under the preference key edit_first_enter_sticker, then dismisses the dialog passed in.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import zenlabex.vilo.im.ui.edit.dialog.EditTipDialog;
import zenlabex.vilo.im.ui.edit.dialog.EditTipDialogListener;
import re.vilo.framework.prefs.Preferences;

class StickerTipDismissListener implements EditTipDialogListener {

  private final EditTabBarLayout tabBarLayout;

  StickerTipDismissListener(EditTabBarLayout tabBarLayout) {
    this.tabBarLayout = tabBarLayout;
  }

    /**
     * Marks the sticker tip as seen and closes the dialog.
     */
    @Override
    public void onClick(EditTipDialog dialog) {
        Preferences.putBoolean("edit_first_enter_sticker", false);
        dialog.dismiss();
    }

}
