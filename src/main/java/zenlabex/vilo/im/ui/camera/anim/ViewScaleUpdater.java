/*
 * Sets both scale axes to each animated float, giving uniform scaling. animateTranslation drives
 * it with a linear animator running from top to bottom.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.ValueAnimator;
import android.view.View;

final class ViewScaleUpdater implements ValueAnimator.AnimatorUpdateListener {

	final View view;

	ViewScaleUpdater(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator avalue) {
		view.setScaleX((Float) avalue.getAnimatedValue());
		view.setScaleY((Float) avalue.getAnimatedValue());
	}

}
