/*
 * Deferred task that makes its gif fragment slide back; the gif page posts it with a delay when
 * exiting.
 */
package zenlabex.vilo.im.ui.gif;

class ExitRunnable implements Runnable {

    final ZenlabexMakeGifFragment fragment;

    ExitRunnable(ZenlabexMakeGifFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        fragment.slideBack();
    }
}
