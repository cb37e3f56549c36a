/*
 * Handles the result of the storage-permission request made by the save-picture button: when
 * permissions are denied, it shows a confirmation dialog with the album-permission message.
 */
package zenlabex.vilo.im.module.edit.widget;

import java.util.ArrayList;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.permission.PermissionCallback;
import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;

class AlbumPermissionCallback implements PermissionCallback {
    final EditSaveAndShareView owner;

    AlbumPermissionCallback(EditSaveAndShareView editSaveAndShareView) {
        owner = editSaveAndShareView;
    }

    @Override
    public void onPermissionsDenied(ArrayList<String> deniedPermissions) {
        CameraShootPresenter.showConfirmDialog(R.string.Album_permission);
    }
}
