/*
 * Runnable queued behind an in-flight decode that returns the controller's loader to the pool once
 * that decode has finished.
 */
package caldaren.vilo.im.takevideomodule.view.anim;

class StopTask implements Runnable {
    final BitmapFrameController owner;

    StopTask(BitmapFrameController owner) {
        this.owner = owner;
    }

    public void run() {
        owner.releaseLoader();
    }
}
