/*
 * Moves a looping DotViewPager one page forward each time it runs, then reposts itself on the
 * owner's handler. One post from startAutoScroll keeps the carousel moving until stopAutoScroll
 * removes it.
 */
package zenlabex.vilo.im.ui.home.view;

class AutoScrollTask implements Runnable {

    final DotViewPager owner;

    AutoScrollTask(DotViewPager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each of these exits returns without reposting, which ends the chain.
        if (owner.pageCount <= 1) {
            return;
        }

        if (!owner.autoPlayEnabled) {
            return;
        }

        if (!owner.loopEnabled) {
            return;
        }

        // Positions cycle through 1..pageCount+1; e.g. with 3 pages 1→2, 2→3, 3→4, and 4 becomes 4
        // % 4 + 1 = 1.
        owner.currentPosition = owner.currentPosition % (owner.pageCount + 1) + 1;
        if (owner.currentPosition == 1) {
            // The jump back to page 1 is made without animation.
            owner.viewPager.setCurrentItem(owner.currentPosition, false);
            owner.handler.postDelayed(owner.scrollTask, owner.scrollDelay);
        } else if (owner.currentPosition == owner.pageCount + 1) {
            owner.viewPager.setCurrentItem(owner.currentPosition);
            // The extra end slot is reposted after only 200 ms, so the instant return to page 1
            // follows quickly.
            owner.handler.postDelayed(owner.scrollTask, 200);
        } else {
            owner.viewPager.setCurrentItem(owner.currentPosition);
            owner.handler.postDelayed(owner.scrollTask, owner.scrollDelay);
        }
    }
}
