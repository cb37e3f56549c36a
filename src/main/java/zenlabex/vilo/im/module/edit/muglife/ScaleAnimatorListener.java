package zenlabex.vilo.im.module.edit.muglife;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import re.vilo.framework.logging.Logger;

/**
 * Ends the preview's scale animation. The scale is relative to the first base size, so the base
 * stays as it is and the reached size is only logged.
 */
class ScaleAnimatorListener extends AnimatorListenerAdapter {
    /**
     * The target size is fixed when the listener is made. The container is read only at the end,
     * to log its base size.
     */
    private final GpuImageContainer container;
    private final float width;
    private final float height;

    ScaleAnimatorListener(GpuImageContainer container, float width, float height) {
        this.container = container;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.catchDebug("GpuImageContainer", "trace scale end->" + width + "/" + height
                + " base->" + container.baseWidth + "/" + container.baseHeight);
    }
}
