/*
 * Sets both scale axes from each animated float. fadeImageAndReset attaches it to an alpha
 * animator, so the view's scale tracks the alpha being animated.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.ValueAnimator;
import android.widget.ImageView;

final class ImageScaleUpdaterThird implements ValueAnimator.AnimatorUpdateListener {

	final ImageView imageView;

	ImageScaleUpdaterThird(ImageView image) {
		imageView = image;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator avalue) {
		imageView.setScaleX((Float) avalue.getAnimatedValue());
		imageView.setScaleY((Float) avalue.getAnimatedValue());
	}

}
