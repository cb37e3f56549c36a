/*
 * Adapts a View.OnClickListener to the update dialog: the positive button calls it with a null
 * view, when one was given, before dismissing; the negative button only dismisses.
 */
package zenlabex.vilo.im.ui.camera.capture;

import android.view.View;

import zenlabex.vilo.im.ui.camera.dialog.UpdateDialogListener;
import zenlabex.vilo.im.ui.camera.dialog.UpdateVersionDialog;

final class ShootDialogListener implements UpdateDialogListener {

    final View.OnClickListener listener;

    ShootDialogListener(View.OnClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onPositiveClick(UpdateVersionDialog dialog) {
        if (listener != null) {
            listener.onClick(null);
        }
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(UpdateVersionDialog dialog) {
        dialog.dismiss();
    }
}
