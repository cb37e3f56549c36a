/*
 * Once the animation ends, it copies the target alpha onto a view. fadeImage passes a view other
 * than the one being animated.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class AlphaRestoreListener extends AnimatorListenerAdapter{

	final float targetAlpha;
	final View view;

	AlphaRestoreListener(float targetAlpha,View view) {
		this.targetAlpha = targetAlpha;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// This is an exact float match, so only a target of 0.3f restores full opacity.
		if(targetAlpha == 0.3f){
			view.setAlpha(1.0f);
		}else{
			view.setAlpha(targetAlpha);
		}
	}

}
