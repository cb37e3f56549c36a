/*
 * Stores the word card frame layout's measured width as baseWidth; sticker must be assigned before
 * run, since no constructor sets it.
 */
package caldaren.vilo.im.editmodule.sticker;

class MeasureWidthTask implements Runnable {
    ScenarioWordCardSticker sticker;
    @Override public void run() {
        sticker.baseWidth  = sticker.frameLayout.getMeasuredWidth();
    }
}
