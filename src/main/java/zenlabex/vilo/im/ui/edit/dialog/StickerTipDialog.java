package zenlabex.vilo.im.ui.edit.dialog;

import android.content.Context;

/**
 * The first-time tip of the sticker panel, in the mode its caller gives.
 */
public class StickerTipDialog extends EditTipDialog {

    /**
     * 0 until setMode is called.
     */
    private int mode;

    public StickerTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
