/*
 * Each frame writes the animated Integer into the shared LayoutParams' top margin and reapplies
 * them to the view. It needs an int animator, which animateSplitLayout supplies.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

final class SplitTopMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

	final RelativeLayout.LayoutParams params;
	final View target;

	SplitTopMarginUpdater(RelativeLayout.LayoutParams params, View target) {
		this.params = params;
		this.target = target;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator avalue) {
		params.topMargin = (Integer) avalue.getAnimatedValue();
		target.setLayoutParams(params);
	}

}
