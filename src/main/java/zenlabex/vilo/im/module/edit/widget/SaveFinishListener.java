/*
 * Callback fired after the save panel's progress overlay is hidden or cancelled.
 */
package zenlabex.vilo.im.module.edit.widget;

public interface SaveFinishListener {
    void onSaveFinished();
}
