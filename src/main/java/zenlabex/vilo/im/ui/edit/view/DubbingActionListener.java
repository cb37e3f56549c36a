/*
 * Host callbacks for dubbing start, the recorded audio path, cancel and confirm.
 */
package zenlabex.vilo.im.ui.edit.view;

/**
 * Dubbing event listener.
 */
public interface DubbingActionListener {

    void onStartDubbing();

    void onDubbingRecorded(String dubPath);

    void onCancelDubbing();

    void onConfirmDubbing(String dubPath);
}
