package caldaren.vilo.im.editmodule.sticker;

/**
 * Hears an AutoResizeTextView fit its text to a new size.
 */
public interface TextPositionListener {
    /**
     * The sizes are the text size before and after the fit.
     */
    void onPositionChanged(AutoResizeTextView textView, float oldTextSize, float newTextSize);
}
