/*
 * Callback that receives the DotItem a finger has just pressed.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

/**
 * 面部点位按压时回调
 */
public interface DotPressListener {
    void onDotPress(DotItem dotItem);
}
