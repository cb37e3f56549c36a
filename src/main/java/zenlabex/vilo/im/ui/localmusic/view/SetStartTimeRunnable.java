/*
 * Writes a formatted start time into the view's start label when run from the UiThread queue.
 */
package zenlabex.vilo.im.ui.localmusic.view;

class SetStartTimeRunnable implements Runnable {
    final EditLocalMusicView view;
    final String text;

    SetStartTimeRunnable(EditLocalMusicView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        view.startTimeView.setText(text);
    }
}
