/*
 * Posted by showMoveGuide with a 3000 ms delay, and calls the fragment's hideMoveGuide when it
 * runs.
 */
package zenlabex.vilo.im.ui.cropimage.fragment;

/**
 * hide the guide after 3seconds
 */
class HideGuideTask implements Runnable {

    final CropImageFragment fragment;

    HideGuideTask(CropImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideMoveGuide();
    }
}
