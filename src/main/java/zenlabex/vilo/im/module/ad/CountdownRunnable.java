/*
 * Ticks the splash countdown once a second: each run lowers it by one and reschedules itself while
 * at least 1 remains, and goes home otherwise. Starting from 3, home comes on the third tick.
 */
package zenlabex.vilo.im.module.ad;

class CountdownRunnable implements Runnable {
    final StartPageAdFragment fragment;

    CountdownRunnable(StartPageAdFragment adFragment)
    {
        fragment = adFragment;
    }

    public void run()
    {
        StartPageAdFragment adFragment = fragment;
        adFragment.countdown = adFragment.countdown - 1;
        if (fragment.countdown >= 1)
        {
            fragment.handler.postDelayed(this.fragment.countdownTask, 1000L);
            return;
        } else
        {
            fragment.goToMain();
            return;
        }
    }
}
