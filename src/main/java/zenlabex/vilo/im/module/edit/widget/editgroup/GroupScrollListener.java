/*
 * Turns each animated value into a step of scroll for the group list, with scrollOffset holding
 * the last value applied. For example, values 0, 40, 100 scroll by 40 and then 60 when
 * scrollOffset starts at 0.
 */
package zenlabex.vilo.im.module.edit.widget.editgroup;

import android.animation.ValueAnimator;

class GroupScrollListener implements ValueAnimator.AnimatorUpdateListener
{
    final EditGroupView view;

    GroupScrollListener(EditGroupView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        int value = (int) animation.getAnimatedValue();
        view.recyclerView.scrollBy(value - view.scrollOffset, 0);
        view.scrollOffset = value;
    }
}
