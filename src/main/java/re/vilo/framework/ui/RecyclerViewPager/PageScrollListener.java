/*
 * Snaps the pager to whole pages. onScrolled keeps a running horizontal scrollOffset, and a
 * slideDistance only while dragging. When scrolling goes idle after a drag, the page is chosen
 * from the offset and pageSlop, the list is smooth-scrolled to it, and the indicator is updated.
 */
package re.vilo.framework.ui.RecyclerViewPager;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

class PageScrollListener extends RecyclerView.OnScrollListener {
    final GridPageRecyclerView pager;

    PageScrollListener(GridPageRecyclerView pager) {
        this.pager = pager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:

                // Because slideDistance is reset below, the idle state that follows the snap
                // scroll stops here.
                if (pager.slideDistance == 0) {
                    break;
                }

                pager.scrollState = newState;
                if (pager.slideDistance < 0) {
                    // Backward drag with 1080 px pages and a slop of 216: offset 900 gives page 1,
                    // but 1080 - 900 = 180 is under the slop, so page 2 is kept and the list
                    // scrolls 180 back.
                    pager.currentPage = (int) Math.ceil(pager.scrollOffset / pager.getWidth());
                    //如果翻页距离不够，返回原页面
                    if ((pager.currentPage * pager.getWidth()) - pager.scrollOffset < pager.pageSlop) {
                        pager.currentPage++;
                    }
                } else {
                    // Forward drag: offset 1300 gives page 3, and 1300 - 1080 = 220 is not under
                    // 216, so the list scrolls 860 to reach 2160.
                    pager.currentPage = (int) Math.ceil(pager.scrollOffset / pager.getWidth()) + 1;
                    //如果翻页距离不够，返回原页面
                    if (pager.scrollOffset - (pager.currentPage - 2) * pager.getWidth() < pager.pageSlop) {
                        pager.currentPage--;
                    }
                }
                //自动滑动到对应的位置
                pager.smoothScrollBy((int) ((pager.currentPage - 1) * pager.getWidth() - pager.scrollOffset), 0);
                pager.pageIndicator.selectPage(pager.currentPage -1);
                pager.slideDistance = 0;

                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                pager.scrollState = newState;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                pager.scrollState = newState;
                break;
        }
        Log.v(pager.tag, "onScrollStateChanged state: " + newState + " mSlideDistance:" + pager.slideDistance + " mCurrentPage:" + pager.currentPage);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        pager.scrollOffset += dx;

        if (pager.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {

            pager.slideDistance += dx;
        }
    }
}
