/*
 * Single callback that hands over a chosen path as a string.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

public interface PathListener {
    void onPathChosen(String path);
}
