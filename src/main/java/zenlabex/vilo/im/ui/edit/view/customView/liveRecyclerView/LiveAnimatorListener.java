/*
 * Keeps NPALiveView's remove area visible for the length of an animation. When the animation ends,
 * it hides the area and posts LiveEvent(0) to reset the remove state; NPALiveView attaches it to
 * the cover rotation on event -203.
 */
package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

import android.animation.Animator;
import android.view.View;

import zenlabex.vilo.im.logic.effects.SimpleAnimatorListener;
import zenlabex.vilo.im.ui.edit.event.LiveEvent;

import re.vilo.framework.event.EventBus;

class LiveAnimatorListener extends SimpleAnimatorListener {
    final NPALiveView liveView;

    LiveAnimatorListener(NPALiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        liveView.removeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        liveView.removeLayout.setVisibility(View.GONE);
        EventBus.post(new LiveEvent(0));
    }
}
