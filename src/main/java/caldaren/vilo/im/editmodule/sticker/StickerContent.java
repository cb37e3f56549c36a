/*
 * Content backed by a view, with a settable width and height, a readable height and a refresh
 * hook.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

public interface StickerContent {
    View getView();

    void setContentWidth(int width);

    int getContentHeight();

    void setContentHeight(int height);

    void refresh();
}
