/*
 * Static helpers animate panels and images with 300 ms slides and pops and 150 ms fades built on
 * ObjectAnimator or ValueAnimator. Package listener classes apply the per-frame scale or margin
 * changes and the end-of-animation resets. The update methods do not animate: they map one
 * position value, currentY, straight onto alpha, scale, translation, margins or clickability. They
 * use screen sizes cached in static fields at class load. Slide helpers read translationY first
 * and do nothing when the panel is not in the expected state.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import re.vilo.framework.utils.DensityUtils;

public class PanelAnimator {

	/**
	 * This is read once at class initialisation and then reused, while some methods call
	 * DensityUtils afresh instead.
	 */
	private static int screenHeight = DensityUtils.getScreenHeight();

	/**
	 * A third of the screen width; e.g. a 1080 px wide screen gives 360.
	 */
	private static int thirdScreenWidth = DensityUtils.getScreenWidth() / 3;

	private static int dp44Offset = DensityUtils.dpToPx(44);

	static void showPanel(View panel) {
		slideInPanel(panel);
	}

	/**
	 * Runs two 300 ms animators together. scaleX goes 0.8 to 1.11 to 1.0 and is mirrored onto
	 * scaleY each frame, while alpha goes 0 to 1.
	 */
	public static void popInImage(final View imageView) {

		ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "scaleX",
				0.8f, 1.11f, 1.0f);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, "alpha",
				0.0f, 1.0f);
		animator.addUpdateListener((new ImageScaleUpdater(imageView)));
		animator2.setDuration(300);
		animator.setDuration(300);
		animator2.start();
		animator.start();

	}

	/**
	 * Fades dustbinImageView over 150 ms. imageView changes only at the end, taking the target
	 * alpha, or 1.0 when the target is 0.3f.
	 */
	public static void fadeImage(final View imageView,
			final ImageView dustbinImageView, float start, float target) {

		ObjectAnimator animator = ObjectAnimator.ofFloat(dustbinImageView,
				"alpha", start, target);
		animator.addListener(new AlphaRestoreListener(target, imageView));
		animator.setDuration(150);
		animator.start();
	}

	/**
	 * Alpha runs start, then target, then start2 over 150 ms, and the view's scale takes the same
	 * values each frame.
	 */
	public static void fadeImageThreeStep(final ImageView dustbinImageView,
			float start, float target, float start2) {

		ObjectAnimator animator = ObjectAnimator.ofFloat(dustbinImageView,
				"alpha", start, target, start2);

		animator.addUpdateListener(new ImageScaleUpdaterSecond(
				dustbinImageView));
		animator.setDuration(150);
		animator.start();
	}

	/**
	 * Alpha and scale move together from start to target over 150 ms, and then the icon reverts to
	 * the normal dustbin drawable.
	 */
	public static void fadeImageAndReset(final ImageView dustbinImageView,
			float start, float target) {

		ObjectAnimator animator = ObjectAnimator.ofFloat(dustbinImageView,
				"alpha", start, target);
		animator.addUpdateListener(new ImageScaleUpdaterThird(dustbinImageView));
		animator.addListener(new DustbinResetListener(dustbinImageView));
		animator.setDuration(150);
		animator.start();
	}

	public static void peekPanel(View panel) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
				"translationY", 0.0f, DensityUtils.dpToPx(43));
		animator.setDuration(300);
		// Only a panel resting at zero translation peeks, and the slide back is scheduled 3 s
		// later. Repeated calls while the panel is offset do nothing.
		if (panel.getTranslationY() == 0.0f) {
			animator.start();
			panel.postDelayed(new HidePanelRunnable(panel), 3000L);
		}
	}

	/**
	 * The slide always starts from the 43dp peek offset, whatever the current translation, and is
	 * skipped when the panel is already at zero.
	 */
	private static void slideInPanel(View panel) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
				"translationY", DensityUtils.dpToPx(43), 0.0f);
		animator.setDuration(300);
		if (panel.getTranslationY() != 0.0f)
			animator.start();
	}

	/**
	 * The slide distance is the panel's height at call time, so a panel not yet laid out has a
	 * height of 0 and does not move.
	 */
	public static void slideOutPanel(View panel) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
				"translationY", new float[] { 0.0f, panel.getHeight() });
		animator.setDuration(300);
		if (panel.getTranslationY() == 0.0f)
			animator.start();
	}

	public static void slideInByHeight(View panel) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(panel,
				"translationY", new float[] { panel.getHeight(), 0.0f });
		animator.setDuration(300);
		if (panel.getTranslationY() != 0.0f)
			animator.start();
	}

	// 平移的同时把缩放从top变到bottom
	public static void animateTranslation(View panel, float top, float bottom,
			int currentY, int targetY) {
		// Translation uses ObjectAnimator's default interpolator while scale runs linearly. Both
		// last 300 ms, but they do not progress in step.
		ObjectAnimator.ofFloat(panel, "translationY",
				new float[] { currentY, targetY }).setDuration(300).start();
		ValueAnimator animator = ValueAnimator.ofFloat(top, bottom)
				.setDuration(300);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ViewScaleUpdater(panel));
		animator.start();
	}

	public static void animateTopMargin(View image, int currentY, int targetY) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
				.getLayoutParams();

		ValueAnimator animator = ValueAnimator.ofInt(currentY, targetY)
				.setDuration(300);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new TopMarginUpdater(params, image));
		animator.start();
	}

	// 布局二分效果时候的动画
	public static void animateSplitLayout(View preHeight, View splitTopView,
			View topView, View bottomView, int currentY, int targetY) {

		RelativeLayout.LayoutParams preHeightLayoutParams = (RelativeLayout.LayoutParams) preHeight
				.getLayoutParams();
		RelativeLayout.LayoutParams splitTopViewLayoutParams = (RelativeLayout.LayoutParams) splitTopView
				.getLayoutParams();

		// One int animator drives splitTopView's top margin. LayoutHeightListener resizes topView
		// when the animation starts and bottomView when it ends.
		ValueAnimator animator = ValueAnimator.ofInt(currentY, targetY)
				.setDuration(300);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new SplitTopMarginUpdater(
				splitTopViewLayoutParams, splitTopView));// 设置Y位置
		// 设置Height
		animator.addListener(new LayoutHeightListener(topView, targetY,
				preHeightLayoutParams, preHeight, bottomView));
		animator.start();

	}

	/**
	 * Maps currentY in the range thirdScreenWidth to screenHeight linearly onto a top margin
	 * running from thirdScreenWidth to thirdScreenWidth + targetY. Outside that range nothing
	 * changes.
	 */
	public static void updateTopMargin(int currentY, int targetY, View image) {
		int margin_top;

		if (currentY >= thirdScreenWidth && currentY <=screenHeight) {
			// For example, with a width of 1080, a height of 1920, currentY 1140 and targetY 780,
			// the margin is 780 * 0.5 + 360 = 750.
			margin_top =
					(int)((currentY - thirdScreenWidth)*
					(1.0f * targetY / (screenHeight -thirdScreenWidth) * 1.0f)) + thirdScreenWidth;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
					.getLayoutParams();
			params.topMargin = margin_top ;
			image.setLayoutParams(params);
		}
	}
	
	/**
	 * Over the lower half of the screen, scale and alpha grow from 0 to 1, and translationY rises
	 * from minus half the height to 0. For example, with a height of 1920 and currentY 1440, the
	 * scale is 0.5 and translationY is -480.
	 */
	public static void updateSplitScale(int currentY, View bottomView, View topView) {

		int zero =  DensityUtils.getScreenHeight()/2;
		int screenGap = screenHeight - zero;
		int thisGap = currentY - zero;
		if (currentY >= zero  && currentY <= screenHeight) {
			float scale = thisGap * (1.0f/screenGap);
			float gap = thisGap - screenGap;
			bottomView.setScaleX(scale);
			bottomView.setScaleY(scale);
			bottomView.setAlpha(scale);
			bottomView.setTranslationY(gap);

			topView.setScaleX(scale);
			topView.setScaleY(scale);
			topView.setAlpha(scale);
			topView.setTranslationY(gap);
		}
	}
	
	public static void updateFadeAndTranslate(int currentY, View acivityTitleView, View bottomView) {

		int top = DensityUtils.getScreenWidth();
		int bottom = DensityUtils.getScreenWidth();

		// Title alpha falls from about 1 to 0 as currentY approaches the screen width, and is
		// clamped. A currentY equal to the width, or at most 0, leaves the title untouched. For
		// example, width 1080 and currentY 540 give alpha 0.5.
		if (currentY > 0 && currentY < top) {

			if (acivityTitleView.getVisibility() == View.GONE) {
				acivityTitleView.setVisibility(View.VISIBLE);
			}
			float alpha = currentY * (1.0f/top);
			alpha = 1.0f - alpha;
			alpha = clampAlpha(alpha);
			acivityTitleView.setAlpha(alpha);
		} else if (currentY > top) { //隐藏
			acivityTitleView.setVisibility(View.GONE);
		}

		// Past a third of the width, the bottom view follows currentY one to one. For example, 540
		// on a 1080 px screen gives 180.
		if (currentY >= DensityUtils.getScreenWidth()/3 && currentY < bottom) {
			int bottomTranslation = currentY - DensityUtils.getScreenWidth()/3;
			bottomView.setTranslationY(bottomTranslation);
		}
	}

	public static void updateFadeAlpha(int currentY, View view) {

		float amounts;

		// Alpha rises from 0 to 1 across the last 60dp before screenHeight, giving 0.5 at 30dp
		// below it. Everywhere else the view is transparent.
		if (currentY >= DensityUtils.getScreenHeight() - DensityUtils.dpToPx(60) && currentY <= screenHeight) {

			amounts = (screenHeight - currentY) * (1.0f / DensityUtils.dpToPx(60)) ;
			amounts = 1.0f - amounts;

			amounts = clampAlpha(amounts);

			view.setAlpha(amounts);
		} else {
			view.setAlpha(0.0f);
		}

	}

	// 根据currentY更新y偏移
	public static void updateTranslationByPosition(int currentY, View lastPicView) {
		float amounts;
		int dp = DensityUtils.dpToPx(44);
		// Translation runs linearly from -44dp at thirdScreenWidth to 0 at screenHeight, and
		// outside that range it is left as it is.
		if (currentY >= thirdScreenWidth && currentY <= screenHeight) {

			amounts = (dp * 1.0f) / (screenHeight - thirdScreenWidth)
					* 1.0f;

			amounts = (currentY - screenHeight) * amounts;
			lastPicView.setTranslationY(amounts);
		}

	}

	public static void updateLeftMarginAndAlpha(int currentY, View lastPicView) {

		int margin_left;
		float amounts;
		// The left margin shrinks linearly from 44dp at currentY 0 toward 0 as currentY nears
		// thirdScreenWidth.
		if (currentY >= 0 && currentY < thirdScreenWidth) {
			amounts = (dp44Offset * 1.0f) / (thirdScreenWidth) * 1.0f;
			margin_left = (int) ((thirdScreenWidth - currentY) * amounts);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lastPicView
					.getLayoutParams();
			params.leftMargin = margin_left;
			lastPicView.setLayoutParams(params);
		}

		if (currentY >= thirdScreenWidth && currentY <= screenHeight) {
			amounts = (1.0f) / (screenHeight - thirdScreenWidth) * 1.0f;
			amounts = (currentY - thirdScreenWidth) * amounts;
			// Alpha is 1.2 minus the clamped progress, so it spans 1.2 down to 0.2. For example,
			// halfway through the range it is 0.7.
			amounts = 1.2f - clampAlpha(amounts);
			lastPicView.setAlpha(amounts);
		}

	}

	/**
	 * Between a third and a half of the screen width, alpha fades from 1 to 0 with clamping and
	 * the view stays clickable. Below that range the view is opaque and clickable, and above it
	 * the view is transparent and not clickable. For example, on a 1080 px wide screen, currentY
	 * 450 gives alpha 0.5.
	 */
	public static void updateClickableAlpha(int currentY, View view){
		float amounts;
		int middle = DensityUtils.getScreenWidth()/ 2;
		// 根据高度获取透明度
		if (currentY >= thirdScreenWidth && currentY <= middle) {

			amounts = 1f / (middle - thirdScreenWidth)
					* 1.0f;
			// 高度变换的相对百分比
			amounts = ((currentY - thirdScreenWidth) * amounts);

			amounts =1 - amounts;

			// 边界值矫正处理,过接近0或者过接近1的都要矫正
			amounts = clampAlpha(amounts);

			view.setAlpha(amounts);
			view.setClickable(true);
		} else if (currentY < thirdScreenWidth) {
			view.setAlpha(1.0f);
			view.setClickable(true);
		} else {
			view.setClickable(false);
			view.setAlpha(0f);
		}
	}

	/**
	 * Values between 0 and 0.1 snap to 0, values between 0.9 and 1 snap to 1, and negatives become
	 * 0. Values above 1 pass through unchanged, so 1.3 stays 1.3.
	 */
	private static float clampAlpha(float alpha) {
		// 边界值矫正处理,过接近0或者过接近1的都要矫正
		if (alpha > 0f && alpha < 0.1f) {
			alpha = 0f;
		} else if (alpha > 0.9f && alpha < 1f) {
			alpha = 1f;
		} else if (alpha < 0) {
			alpha = 0;
		}

		return alpha;
	}

}
