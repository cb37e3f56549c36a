/*
 * Handles the result of the microphone permission request: a denial opens the camera presenter's
 * confirm dialog with the microphone permission message, while a grant or a rationale request does
 * nothing.
 */
package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.permissions4m.api.wrapper.ListenerWrapper;
import zenlabex.vilo.im.ui.camera.capture.CameraShootPresenter;

class MicrophonePermissionListener implements ListenerWrapper.PermissionRequestListener {

  final EditMuglifeFragment fragment;

  MicrophonePermissionListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void permissionGranted(int requestCode) {

  }

  @Override
  public void permissionDenied(int requestCode) {
    CameraShootPresenter.showConfirmDialog(R.string.Microphone_permission);
  }

  @Override
  public void permissionRationale(int requestCode) {

  }
}
