/*
 * Permission callback that ThirdPartyClickListener passes when it requests storage permissions; if
 * they are denied, it shows the album-permission confirm dialog through CameraShootPresenter.
 */
package zenlabex.vilo.im.module.share;

import java.util.ArrayList;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;

class PermissionCallback implements zenlabex.vilo.im.permission.PermissionCallback {
  final ThirdPartyClickListener listener;

  PermissionCallback(ThirdPartyClickListener thirdPartyClickListener) {
    listener = thirdPartyClickListener;
  }

  @Override
  public void onPermissionsDenied(ArrayList<String> deniedPermissions) {
    CameraShootPresenter.showConfirmDialog(R.string.Album_permission);
  }

}
