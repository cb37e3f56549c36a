/*
 * A GridPageRecyclerView whose adapter is a LoopPagerAdapter of loopCount virtual positions, so
 * paging appears endless. Setting or swapping the adapter jumps straight to a middle position
 * aligned to a whole copy of the data. Positions passed to scrollToPosition and
 * smoothScrollToPosition are taken as real item indexes and moved to the nearest copy around the
 * current center item.
 */
package re.vilo.framework.ui.RecyclerViewPager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import re.vilo.framework.logging.Logger;

public class LoopGridPageRecyclerView extends GridPageRecyclerView{
    /**
     * Static and public, so every instance shares it, and LoopPagerAdapter reads it as its item
     * count.
     */
    public static int loopCount = 5000;

    public LoopGridPageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopGridPageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Calls super.scrollToPosition to skip transformPosition, because the middle position is
        // already virtual.
        super.scrollToPosition(getMiddlePosition());
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        super.scrollToPosition(getMiddlePosition());
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    protected PagerAdapterWrapper wrapAdapter(Adapter adapter) {
        return (adapter instanceof LoopPagerAdapter ? (LoopPagerAdapter) adapter : new LoopPagerAdapter<>(this, adapter));
    }


    @Override
    public void smoothScrollToPosition(int position) {
        int transformPosition = transformPosition(position);

        Logger.catchError(tag,"position: " + position + " transformedPosition:" + transformPosition);
        super.smoothScrollToPosition(transformPosition);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(transformPosition(position));
    }

    private int getRealItemCount(){
        // The cast holds because wrapAdapter here returns a LoopPagerAdapter in both branches. The
        // count is the inner count padded to whole pages, so each copy starts on a page boundary.
        return ((LoopPagerAdapter) getWrapperAdapter()).getActualItemCount();
    }

    /**
     * Maps a real index to the nearest copy of it in the virtual range. With mod 6, current 2503
     * and position 2, the base is 2502 and the candidates are 2504, 2498 and 2510, so 2504 is
     * returned. Ties favour the current page, then the lower page. With no real items the
     * position is returned unchanged.
     */
    private int transformPosition(int position) {
        int mod = getRealItemCount();
        // Guards the modulo operations below, which would otherwise divide by zero.
        if (mod == 0) {
            return position;
        }

        int currentPagePosition = getCurrentPosition() - getCurrentPosition()%mod;

        int desiredTransformedPosition = currentPagePosition + (position%mod);


        //上一页可能的位置
        int lowerPagePosition = getCurrentPosition() - getCurrentPosition()%mod - mod + position%mod;

        //下一页可能的位置
        int higherPagePosition = getCurrentPosition() - getCurrentPosition()%mod + mod + position%mod;

        Logger.catchError(tag,desiredTransformedPosition + "/" + lowerPagePosition + "/" + higherPagePosition + "/" + getCurrentPosition());

        // 比较这三个值，取最近当前值的position
        if(Math.abs(desiredTransformedPosition - getCurrentPosition()) > Math.abs(lowerPagePosition - getCurrentPosition())){
            // Reached when the lower copy is strictly closer than the candidate on the current
            // copy.
            if(Math.abs(lowerPagePosition - getCurrentPosition()) > Math.abs(higherPagePosition - getCurrentPosition())) {
                return higherPagePosition;
            }else {
                return lowerPagePosition;
            }

        }else {
            if(Math.abs(desiredTransformedPosition - getCurrentPosition()) > Math.abs(higherPagePosition - getCurrentPosition())) {
                return higherPagePosition;
            }else {
                return desiredTransformedPosition;
            }

        }
    }

    private int getMiddlePosition() {
        int currentItemCount = getRealItemCount();

        // 返回不大于 loopCount / 2 且能被实际条目数整除的位置
        int middle = loopCount / 2;
        if (currentItemCount > 0) {
            // With loopCount 5000 the middle is 2500. For 9 real items, 2500 % 9 is 7, so 2493 is
            // returned; it is a multiple of 9 and shows real item 0. With no items, 2500 itself is
            // used.
            int currentMiddleItemPosition = middle % currentItemCount;
            if (currentMiddleItemPosition == 0) {
                return middle;
            }
            return middle - currentMiddleItemPosition;
        }

        return middle;
    }

}
