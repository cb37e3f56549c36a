/*
 * Receives the TextEvent built when a word card is picked.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import caldaren.vilo.im.editmodule.event.TextEvent;

public interface MaterialSelectListener {
    void onMaterialSelected(TextEvent event);
}
