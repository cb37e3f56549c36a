/*
 * Starts the banner's fade animator when run; HomeBannerView posts it to retry a fade after a
 * delay.
 */
package zenlabex.vilo.im.ui.home.view;

class StartFadeTask implements Runnable {

    final HomeBannerView owner;

    StartFadeTask(HomeBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fadeAnimator.start();
    }
}
