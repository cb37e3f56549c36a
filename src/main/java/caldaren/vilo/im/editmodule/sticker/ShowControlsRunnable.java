package caldaren.vilo.im.editmodule.sticker;

/**
 * Shows or hides the controls of a word card sticker on the UI thread.
 */
class ShowControlsRunnable implements Runnable {
    private final ScenarioWordCardSticker sticker;
    private final int visibility;

    ShowControlsRunnable(ScenarioWordCardSticker sticker, int visibility) {
        this.sticker = sticker;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // Applies the visibility fixed when the runnable was posted; when a show and a hide are
        // pending, the one that runs last wins.
        sticker.setControlsVisibility(visibility);
    }
}
