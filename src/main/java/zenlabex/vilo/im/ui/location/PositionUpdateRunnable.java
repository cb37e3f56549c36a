/*
 * Runnable posted with a delay so the marker is placed after the map has settled.
 */
package zenlabex.vilo.im.ui.location;

class PositionUpdateRunnable implements Runnable {
    final LocationFragment fragment;

    PositionUpdateRunnable(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateAnimationPosition();
    }
}
