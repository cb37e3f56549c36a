/*
 * Applies a target height to views at the start and at the end of an animation. Each time, it also
 * moves a second view so its top margin is half the new height plus 59dp. The start resizes one
 * view and the end resizes another, and the end trims one specific oversized target back to the
 * screen width.
 */
package zenlabex.vilo.im.ui.camera.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import re.vilo.framework.utils.DensityUtils;

final class LayoutHeightListener  extends AnimatorListenerAdapter {
		
	final View heightView ;
	final int targetHeight;
	final RelativeLayout.LayoutParams marginParams;
	final View marginView;
	final View endView;
	
	// 第一个参数是需要设置高度的view, 第二个就是该view的高度,
	// 第三个参数是需要设置垂直margin的view的LayoutParams,
	// 第四个参数是需要设置垂直margin的view,
	// 第5个参数是动画结束时需要设置高度的view
	LayoutHeightListener(View heightView ,int targetHeight,RelativeLayout.LayoutParams marginParams,View marginView,View endview){
		this.heightView = heightView;
		this.targetHeight = targetHeight;
		this.marginParams = marginParams;
		this.marginView = marginView;
		this.endView = endview;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		if(heightView != null){
			// Both casts assume the views sit in a RelativeLayout, or they throw
			// ClassCastException. marginParams and marginView must be non-null whenever the view
			// being resized is.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) heightView.getLayoutParams();
			layoutParams.height = targetHeight;
			heightView.setLayoutParams(layoutParams);
			// 垂直margin为高度的一半加59dp
			marginParams.topMargin = layoutParams.height/2 + DensityUtils.dpToPx(59);
			marginView.setLayoutParams(marginParams);
			
		}
		
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		
		if(endView != null){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) endView.getLayoutParams();
			// 目标高度为屏宽加六分之一屏宽时,结束后只保留屏宽
			if(targetHeight == DensityUtils.getScreenWidth()+DensityUtils.getScreenWidth()/6){
				// For example, on a 1080 px wide screen a target of 1260 ends at 1080, and the
				// margin becomes 540 px plus 59dp.
				layoutParams.height = DensityUtils.getScreenWidth();
			}else{
				layoutParams.height = targetHeight;
			}
			
			endView.setLayoutParams(layoutParams);
			// The margin is recomputed from the final height so that it matches the trimmed size.
			marginParams.topMargin = layoutParams.height/2 + DensityUtils.dpToPx(59);
			marginView.setLayoutParams(marginParams);
		}
		
	}	
}
