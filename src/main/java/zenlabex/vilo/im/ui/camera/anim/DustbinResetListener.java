/*
 * Once the animation ends, it switches an image view back to the normal dustbin drawable.
 * fadeImageAndReset relies on this after its fade.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import zenlabex.vilo.im.R;

final class DustbinResetListener extends AnimatorListenerAdapter{

	final ImageView imageView;

	DustbinResetListener(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		imageView.setImageResource(R.drawable.icon_dustbin_normal);
	}

}
