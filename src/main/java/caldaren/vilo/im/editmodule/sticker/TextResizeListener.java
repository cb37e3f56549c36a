package caldaren.vilo.im.editmodule.sticker;

/**
 * Hears an AutoResizeTextView fit its text to a new size.
 */
public interface TextResizeListener {
    /**
     * Called with the text size from before and after the view fitted its text.
     */
    void onTextResize(AutoResizeTextView textView, float oldTextSize, float newTextSize);
}
