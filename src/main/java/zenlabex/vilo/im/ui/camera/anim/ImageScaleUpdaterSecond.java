/*
 * Copies each animated float onto both scale axes. fadeImageThreeStep attaches it to an alpha
 * animator, so the view's scale takes the same values as its alpha.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.ValueAnimator;
import android.widget.ImageView;

final class ImageScaleUpdaterSecond implements ValueAnimator.AnimatorUpdateListener {

	final ImageView imageView;

	ImageScaleUpdaterSecond(ImageView image) {
		imageView = image;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		imageView.setScaleX((Float) animation.getAnimatedValue());
		imageView.setScaleY((Float) animation.getAnimatedValue());
	}

	
	

}
