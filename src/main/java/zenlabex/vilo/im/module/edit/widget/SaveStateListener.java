/*
 * Observer for the save panel's slide animation, called by SlideAnimationListener at the start and
 * end of each slide.
 */
package zenlabex.vilo.im.module.edit.widget;

public interface SaveStateListener {

    /** 面板显示动画开始 */
    void onShowing();

    /** 面板隐藏动画开始，或显示动画结束 */
    void onHiding();

    /** 面板隐藏动画结束 */
    void onHidden();
}
