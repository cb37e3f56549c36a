/*
 * Android view that plugs BallAnimationController into BaseAnimationView through createController;
 * both constructors pass their arguments straight to the superclass.
 */
package re.vilo.framework.animController.example;

import android.content.Context;
import android.util.AttributeSet;

import re.vilo.framework.animController.BaseAnimationController;
import re.vilo.framework.animController.BaseAnimationView;

public class BallAnimationView extends BaseAnimationView {

    public BallAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BallAnimationView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public BaseAnimationController createController() {
        return new BallAnimationController();
    }

}
