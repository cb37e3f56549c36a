/*
 * Writes a formatted end time into the view's end label when run from the UiThread queue.
 */
package zenlabex.vilo.im.ui.localmusic.view;

class SetEndTimeRunnable implements Runnable {
    final EditLocalMusicView view;
    final String text;

    SetEndTimeRunnable(EditLocalMusicView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        view.endTimeView.setText(text);
    }
}
