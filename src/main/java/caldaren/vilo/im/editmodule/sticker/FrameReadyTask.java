/*
 * UI-side step that tells the owning player the bitmap stored for the given index can now go to
 * its listeners.
 */
package caldaren.vilo.im.editmodule.sticker;

class FrameReadyTask implements Runnable {
    final FrameSequencePlayer owner;
    final int index;

    FrameReadyTask(FrameSequencePlayer owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        owner.onFrameLoaded(index);
    }
}
