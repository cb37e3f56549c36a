/*
 * Each frame sets the captured LayoutParams' topMargin to the animated Integer and reapplies them
 * to the view. animateTopMargin pairs it with ValueAnimator.ofInt.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

final class TopMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

	final RelativeLayout.LayoutParams params;
	final View target;

	TopMarginUpdater(RelativeLayout.LayoutParams params, View target) {
		this.params = params;
		this.target = target;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator avalue) {
		params.topMargin = (Integer) avalue.getAnimatedValue();
		target.setLayoutParams(params);
	}

}
