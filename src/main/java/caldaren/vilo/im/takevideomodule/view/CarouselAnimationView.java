/*
 * Animation view whose frames are drawn by a BitmapFrameController. The three constructors pass
 * straight to BaseAnimationView, and the only behaviour added here is the choice of controller.
 */
package caldaren.vilo.im.takevideomodule.view;

import android.content.Context;
import android.util.AttributeSet;

import caldaren.vilo.im.takevideomodule.view.anim.BitmapFrameController;

import re.vilo.framework.animController.BaseAnimationController;
import re.vilo.framework.animController.BaseAnimationView;

/**
 * Animation view that plays a sequence of bitmap frames.
 */
public class CarouselAnimationView extends BaseAnimationView {
    public CarouselAnimationView(Context context) {
        super(context);
    }

    public CarouselAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CarouselAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Each view gets its own new controller. Subclasses override this to draw with a different
     * controller, as WebPAnimationView does.
     */
    @Override
    public BaseAnimationController createController() {
        return new BitmapFrameController();
    }
}
