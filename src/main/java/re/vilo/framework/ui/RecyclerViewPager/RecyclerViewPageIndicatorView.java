/*
 * A centered row of dots in which selectPage marks one dot as selected and the rest as unselected.
 * Dot size and spacing are given in dp and turned into pixels once, at init. selectPage does
 * nothing until pageCount is nonzero and the dot list exists.
 */
package re.vilo.framework.ui.RecyclerViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class RecyclerViewPageIndicatorView extends LinearLayout {
    private String tag = "RecyclerViewPageIndicatorView";
    private Context context = null;
    private List<View> dots = null;
    private int pageCount;
    /**
     * Holds dp until init converts it to pixels.
     */
    private int dotSize = 6;
    private int dotSpacing = 7;
    private int unselectedRes = android.R.drawable.presence_invisible;
    private int selectedRes = android.R.drawable.presence_online;


    public RecyclerViewPageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecyclerViewPageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        dotSize = DensityUtils.dpToPx(context, dotSize);
        dotSpacing = DensityUtils.dpToPx(context, dotSpacing);

    }

    public void selectPage(int page){
        Logger.catchVerbose("test","selected page : " + page + "  count:" + pageCount);
        if (pageCount == 0 || dots == null) {
            return;
        }
        int selectedPosition = 0;

        // Any page index wraps into 0 to pageCount - 1. With 4 pages, -1 gives 4 - 1 = 3, -4 gives
        // 4, which becomes 0, and 5 gives 1.
        if(page <0) {
            selectedPosition = pageCount - Math.abs(page) % pageCount;
            selectedPosition = selectedPosition == pageCount ? 0 : selectedPosition;
        }else if(page > 0){
            selectedPosition = page % pageCount;
        }

        for (int i = 0; i < dots.size(); i++) {
            if(i == selectedPosition){
                dots.get(i).setBackgroundResource(selectedRes);
            }else{
                dots.get(i).setBackgroundResource(unselectedRes);
            }

        }
    }
}
