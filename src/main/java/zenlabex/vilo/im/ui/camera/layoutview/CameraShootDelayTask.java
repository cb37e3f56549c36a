/*
 * Runnable that holds a CameraShootView and, when run, calls its fadeShanBai with the value 1000.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

class CameraShootDelayTask implements Runnable {
    final CameraShootView shootView;

    CameraShootDelayTask(CameraShootView shootView) {
        this.shootView = shootView;
    }

    @Override
    public void run() {
        shootView.fadeShanBai(1000L);
    }
}
