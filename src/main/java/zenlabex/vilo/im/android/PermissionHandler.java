package zenlabex.vilo.im.android;

import android.Manifest;

import java.util.ArrayList;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.permission.PermissionCallback;
import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;

/**
 * Start-up permissions that are denied for good: the prompt names the camera and microphone first,
 * then the album (storage); the others are only asked for again on the next start.
 */
class PermissionHandler implements PermissionCallback {
    final MainActivity activity;

    PermissionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsDenied(ArrayList<String> deniedPermissions) {
        boolean camera = deniedPermissions.contains(Manifest.permission.CAMERA);
        boolean microphone = deniedPermissions.contains(Manifest.permission.RECORD_AUDIO);
        // Only the first matching case shows a dialog, so there is at most one per call.
        if (camera && microphone) {
            CameraShootPresenter.showConfirmDialog(R.string.Camera_and_Microphone_permission);
        } else if (camera) {
            CameraShootPresenter.showConfirmDialog(R.string.Camera_permission);
        } else if (microphone) {
            CameraShootPresenter.showConfirmDialog(R.string.Microphone_permission);
        } else if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            CameraShootPresenter.showConfirmDialog(R.string.Album_permission);
        }
    }
}
