/*
 * Listens to DotViewPager's pager, moves the dot indicator when a page is selected, keeps the
 * owner's currentPosition in step, and forwards each event to the owner's pageListener. In loop
 * mode it maps adapter positions, which include an extra slot at each end, to real pages. It also
 * jumps off the end slots without animation when a drag starts or scrolling stops.
 */
package zenlabex.vilo.im.ui.home.view;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeRelay implements ViewPager.OnPageChangeListener {

    final DotViewPager owner;

    PageChangeRelay(DotViewPager owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (owner.pageListener != null) {
            owner.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With looping, positions are clamped to 1..pageCount for the listener and shifted to
        // 0-based for the dots. E.g. with 3 pages, position 4 gives 3 and dot 2, and position 0
        // gives 1 and dot 0. Without looping both use the raw position.
        int currentPosition = position;

        if (owner.loopEnabled) {
            if (currentPosition == 0) {
                currentPosition = 1;
            }
            if (currentPosition > owner.pageCount) {
                currentPosition = owner.pageCount;
            }
            position = currentPosition - 1;
        }

        if (owner.bottomView.getVisibility() != View.GONE) {
            owner.bottomView.moveToPosition(position);
        }

        if (owner.pageListener != null) {
            owner.pageListener.onPageSelected(currentPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Read on every state change, so AutoScrollTask continues from wherever a swipe left the
        // pager.
        owner.currentPosition = owner.viewPager.getCurrentItem();
        if (!owner.loopEnabled) {
            if (owner.pageListener != null) {
                owner.pageListener.onPageScrollStateChanged(state);
            }
            return;
        }

        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // On idle, slot 0 is swapped for page pageCount and slot pageCount+1 for page 1,
                // without animation.
                if (owner.currentPosition == 0) {
                    owner.viewPager.setCurrentItem(owner.pageCount, false);
                } else if (owner.currentPosition == owner.pageCount + 1) {
                    owner.viewPager.setCurrentItem(1, false);
                }

                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // The same swap at drag start, so a swipe begins from a real page and can carry on
                // past the end.
                if (owner.currentPosition == owner.pageCount + 1) {
                    owner.viewPager.setCurrentItem(1, false);
                } else if (owner.currentPosition == 0) {
                    owner.viewPager.setCurrentItem(owner.pageCount, false);
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
            default:
                break;
        }

        if (owner.pageListener != null) {
            owner.pageListener.onPageScrollStateChanged(state);
        }
    }
}
