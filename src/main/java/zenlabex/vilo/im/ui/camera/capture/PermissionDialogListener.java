/*
 * Handles the permission dialog's buttons: the positive one dismisses it and opens the system
 * settings page for this app, and the negative one only dismisses.
 */
package zenlabex.vilo.im.ui.camera.capture;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;

final class PermissionDialogListener implements GiveUpDialogListener {

    PermissionDialogListener() {
        super();
    }

    @Override
    public void onPositiveClick(GiveUpDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI is package:<name>, with the name taken from the current activity, which
        // selects this app's details page.
        intent.setData(Uri.fromParts("package", NavigationManager.getCurrentActivity().getPackageName(), null));
        NavigationManager.getCurrentActivity().startActivity(intent);
    }

    @Override
    public void onNegativeClick(GiveUpDialog dialog) {
        dialog.dismiss();
    }
}
