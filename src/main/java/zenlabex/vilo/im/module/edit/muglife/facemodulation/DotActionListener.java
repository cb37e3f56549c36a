/*
 * Callback that receives the DotItem a touch acted on.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

/**
 * 面部点位操作回调
 */
public interface DotActionListener {
    void onDotAction(DotItem dotItem);
}
