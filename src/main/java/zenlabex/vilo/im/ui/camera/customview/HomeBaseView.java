/*
 * BaseView subclass whose constructors both pass only the context and attributes on to BaseView.
 */
package zenlabex.vilo.im.ui.camera.customview;

import android.content.Context;
import android.util.AttributeSet;

import re.vilo.framework.ui.BaseView;

public class HomeBaseView extends BaseView {
    public HomeBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public HomeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
