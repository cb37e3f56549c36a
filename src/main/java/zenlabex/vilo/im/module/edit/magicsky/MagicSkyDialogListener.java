/*
 * Handles the two buttons of the give-up dialog for the magic sky fragment: each button dismisses
 * the dialog, and only the positive one then asks the fragment to show its give-up overlay.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

class MagicSkyDialogListener implements GiveUpDialogListener {
    final EditMagicSkyFragment fragment;

    MagicSkyDialogListener(EditMagicSkyFragment fragmentRef) {
        fragment = fragmentRef;
    }

    @Override
    public void onPositiveClick(GiveUpDialog dialog) {
        dialog.dismiss();
        fragment.showGiveUpOverlay();
    }

    @Override
    public void onNegativeClick(GiveUpDialog dialog) {
        dialog.dismiss();
    }
}
