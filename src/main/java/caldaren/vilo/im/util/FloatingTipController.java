/*
 * Shows a text tip in a given TextView with show and hide animations that load on first use, and
 * keeps a CountDownHelper built with the display duration. showWithDuration sets the text. If the
 * tip is already visible and not hiding, it only replaces the timer; otherwise it restarts the
 * show animation, whose TipAnimationListener marks the view visible when it ends. hide cancels the
 * timer and runs the hide animation with a HideOnAnimationEnd listener. The hiding flag is shared
 * by these paths and decides which branch show takes.
 */
package caldaren.vilo.im.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import caldaren.vilo.im.AnimIds;

public class FloatingTipController
{
    TextView tipView;
    public CountDownHelper hideTimer;
    /**
     * Used by show(); the constructor always overwrites this 2000 default.
     */
    private int durationMillis = 2000;
    private android.view.animation.Animation showAnimation, hideAnimation;
    /**
     * Set by hide() and read by showWithDuration; the only place here that clears it is hide()'s
     * early return, when the view is already GONE.
     */
    boolean hiding = false;
    private FragmentActivity activity;
    public View.OnClickListener clickListener = new EmptyClickListener(this);

    public FloatingTipController(FragmentActivity activity, TextView tipView, int duration)
    {
        this.activity = activity;
        this.tipView = tipView;
        this.durationMillis = duration;
    }

    public TextView getTipView()
    {
        return this.tipView;
    }

    public void show(String tip)
    {
        showWithDuration(tip, durationMillis);
    }

    public void showWithDuration(String tip, int duration)
    {
        if (tipView == null)
        {
            return;
        }
        if (showAnimation == null)
        {
            showAnimation = AnimationUtils.loadAnimation(activity, AnimIds.tipShow);
        }
        tipView.setText(tip);
        // A visible tip that is not mid-hide keeps its state and only its text and timer change,
        // so repeated calls extend the display without replaying the animation.
        if (tipView.getVisibility() == View.VISIBLE && !hiding)
        {
            if (hideTimer != null)
            {
                hideTimer.cancel();
                hideTimer = null;
            }
            hideTimer = new CountDownHelper(this, duration);
            hideTimer.start();
        } else
        {
            // Clearing first cancels a running hide animation, so a show during hiding starts
            // again from the show animation.
            tipView.clearAnimation();
            tipView.setVisibility(View.VISIBLE);
            showAnimation.setAnimationListener(new TipAnimationListener(this));
            if (hideTimer != null)
            {
                hideTimer.cancel();
                hideTimer = null;
            }
            hideTimer = new CountDownHelper(this, duration);
            hideTimer.start();
            tipView.startAnimation(showAnimation);
        }
    }

    public void hide()
    {
        if (tipView == null)
        {
            return;
        }
        if (hideAnimation == null)
        {
            hideAnimation = AnimationUtils.loadAnimation(activity, AnimIds.tipHide);
        }
        hiding = true;
        if (tipView.getVisibility() == View.GONE)
        {
            hiding = false;
            return;
        }
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
        tipView.clearAnimation();
        hideAnimation.setAnimationListener(new HideOnAnimationEnd(this));
        tipView.startAnimation(hideAnimation);
    }

    public void cancelHideTimer()
    {
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
    }
}
