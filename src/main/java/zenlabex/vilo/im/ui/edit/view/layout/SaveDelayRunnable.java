/*
 * Task SaveToLocalTypeView posts after a 500 ms delay; it calls listener.onDelayedSave when a
 * listener is set.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

class SaveDelayRunnable implements Runnable {

    private final SaveToLocalTypeView layout;

    SaveDelayRunnable(SaveToLocalTypeView layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.listener != null){
            layout.listener.onDelayedSave();
        }
    }
}
