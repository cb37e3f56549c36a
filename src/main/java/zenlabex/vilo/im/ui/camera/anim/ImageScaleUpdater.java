/*
 * Copies each animated float onto both scaleX and scaleY. popInImage attaches it to a scaleX
 * animator, so scaleY follows scaleX.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.ValueAnimator;
import android.view.View;

final class ImageScaleUpdater implements ValueAnimator.AnimatorUpdateListener{

	final View imageView;
	
	ImageScaleUpdater(View image) {
		imageView = image;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator avalue) {
		imageView.setScaleX((Float) avalue.getAnimatedValue());
		imageView.setScaleY((Float) avalue.getAnimatedValue());
	}
	
}
