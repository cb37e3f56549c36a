/*
 * Callbacks for the start and end of show and hide animations.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

public interface AnimationCallback {
    void onShowStart();
    void onShowEnd();
    void onHideStart();
    void onHideEnd();
}
