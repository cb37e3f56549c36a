/*
 * Turns the list of denied permissions into one confirmation dialog: the combined
 * camera-and-microphone message when both are denied, otherwise the message for the single one
 * denied. When neither appears in the list, nothing is shown.
 */
package zenlabex.vilo.im.ui.camera.capture;

import android.Manifest;

import java.util.ArrayList;

import zenlabex.vilo.im.R;

class PermissionCallback implements zenlabex.vilo.im.permission.PermissionCallback {

    final  CameraShootPresenter presenter;

    PermissionCallback(CameraShootPresenter cameraShootPresenter) {
        super();
        this.presenter = cameraShootPresenter;
    }

    @Override
    public void onPermissionsDenied(ArrayList<String> deniedPermissions) {
        // The combined check must come first, or a list holding both would stop at the camera-only
        // branch.
        if (deniedPermissions.contains(Manifest.permission.RECORD_AUDIO) && deniedPermissions.contains(Manifest.permission.CAMERA)) {
            CameraShootPresenter.showConfirmDialog(R.string.Camera_and_Microphone_permission);
        } else if (deniedPermissions.contains(Manifest.permission.CAMERA)) {
            CameraShootPresenter.showConfirmDialog(R.string.Camera_permission);
        } else if (deniedPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            CameraShootPresenter.showConfirmDialog(R.string.Microphone_permission);
        }
    }
}
