/*
 * A RelativeLayout that adds nothing to its parent. The two-argument constructor delegates to the
 * three-argument one with a default style attribute of 0, so it can be inflated from XML.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CollectFilterItemView extends RelativeLayout {
    private static final String TAG = "CollectFilterItemView";

    public CollectFilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CollectFilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
