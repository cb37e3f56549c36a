package zenlabex.vilo.im.ui.edit.view.layout;

/**
 * Receives a changed numeric value.
 */
public interface ValueListener {
    /**
     *
     * Called when the value changes.
     *
     * @param value current value
     */
    void onValueChanged(double value);
}
