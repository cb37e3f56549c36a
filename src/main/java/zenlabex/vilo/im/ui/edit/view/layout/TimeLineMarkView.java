/*
 * RelativeLayout with no added behavior; it offers only the two attribute-set constructors, so it
 * is created by layout inflation.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TimeLineMarkView extends RelativeLayout {
    public TimeLineMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
