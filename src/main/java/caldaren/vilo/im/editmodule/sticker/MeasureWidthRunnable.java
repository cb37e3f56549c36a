/*
 * Runnable that stores the content layout's measured width as fallbackWidth. sticker must be
 * assigned before it runs.
 */
package caldaren.vilo.im.editmodule.sticker;

class MeasureWidthRunnable implements Runnable {
    JJScenarioWordCardSticker sticker;

    @Override
    public void run() {
        sticker.fallbackWidth = sticker.contentLayout.getMeasuredWidth();
    }
}
