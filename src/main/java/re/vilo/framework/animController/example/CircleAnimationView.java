/*
 * Android view that plugs CircleAnimationController into BaseAnimationView through
 * createController; both constructors pass their arguments straight to the superclass.
 */
package re.vilo.framework.animController.example;

import android.content.Context;
import android.util.AttributeSet;

import re.vilo.framework.animController.BaseAnimationController;
import re.vilo.framework.animController.BaseAnimationView;

public class CircleAnimationView  extends BaseAnimationView {

    public CircleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAnimationView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BaseAnimationController createController() {
        return new CircleAnimationController();
    }

}
