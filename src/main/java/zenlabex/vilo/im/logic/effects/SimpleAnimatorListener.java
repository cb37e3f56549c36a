/*
 * Adapter that makes cancel and repeat no-ops, leaving subclasses to implement only the start and
 * end callbacks.
 */
package zenlabex.vilo.im.logic.effects;

import android.animation.Animator;

public abstract class SimpleAnimatorListener implements Animator.AnimatorListener
{

    @Override
    public void onAnimationCancel(final Animator p1)
    {
    }

    @Override
    public void onAnimationRepeat(final Animator p1)
    {
    }
}
