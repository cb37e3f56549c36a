/*
 * Stacks three full-size layers to show a banner image with optional looping video: a JJVideoView
 * at the bottom, a main image view above it, and a next image view on top. startFade runs
 * fadeAnimator, whose AlphaUpdateListener and FadeAnimatorListener fade the next image in over the
 * main one. When the fade ends, showImageAndPlay restores the main image, hides the next view and
 * restarts the video. The video starts only while NavigationManager reports the set navigation
 * fragment as showing. setImageUrl and setVideoUrl only store values; they take effect on the next
 * fade or showImageAndPlay.
 */
package zenlabex.vilo.im.ui.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import caldaren.vilo.im.gpuimagemodule.imageprocess.AlignedBitmapLoadListener;
import caldaren.vilo.im.gpuimagemodule.videoview.JJVideoView;

import com.solreno.outputs.GPUImageView;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.screen.NotchUtils;

import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;

/**
 * 主页banner
 */
public class HomeBannerView extends FrameLayout {

    /**
     * Main image over the video; the listeners and HideImageTask also change it.
     */
    ImageView imageView;
    /**
     * Top layer that fades in from alpha 0 during a fade and is set to GONE afterwards.
     */
    ImageView nextImageView;
    String imageUrl;
    /**
     * Used only when imageUrl is empty; it starts at 0.
     */
    int imageResId;

    /**
     * Screen size taken from DensityUtils, with the notch height removed when there is one.
     */
    private int screenWidth;
    private int screenHeight;

    ValueAnimator fadeAnimator;

    private NavigationFragment navigationFragment;

    private JJVideoView videoView;
    private Uri videoUri;

    /**
     * Reset by startFade and set once the main image is loaded, so AlphaUpdateListener and
     * showImageAndPlay load it only once per fade.
     */
    boolean imageLoaded = false;
    /**
     * True between the fade animator's start and end callbacks.
     */
    boolean fadeRunning = false;

    private int fadeDuration = 500;

    /**
     * When true, the main image fades out as the next image fades in.
     */
    boolean crossFadeEnabled = false;

    FadeCallback listener;

    public HomeBannerView(@NonNull Context context) {
        this(context, null);
    }

    public HomeBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initAnimator();
    }

    private void initViews(Context context) {
        screenWidth = DensityUtils.screenWidth;
        screenHeight = DensityUtils.screenHeight;
        if (NotchUtils.hasNotch(context)) {
            int[] notchSize = NotchUtils.getNotchSize(context);
            // Only a two-element notch size is used; its second value is taken off the height.
            if (notchSize.length == 2) {
                screenHeight = screenHeight - notchSize[1];
            }
        }

        imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        videoView = new JJVideoView(context);
        videoView.setLayoutParams(lp1);
        videoView.setFillMode(GPUImageView.GPUImageFillModeType.kGPUImageFillModePreserveAspectRatioAndFill);
        videoView.setLooping(true);

        nextImageView = new ImageView(context);
        LayoutParams nextImageViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        nextImageViewLayoutParams.gravity = Gravity.CENTER;
        nextImageView.setLayoutParams(nextImageViewLayoutParams);
        nextImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The order of adds sets the stacking: video at the bottom, main image above it, next
        // image on top, so a fade covers both.
        addView(videoView);
        addView(imageView);
        addView(nextImageView);
    }

    private void initAnimator() {
        // hide the cover image once the video reports state 2
        videoView.setProgressListener(playState -> {
            if (playState == 2) {
                imageView.post(new HideImageTask(this));
            }
        });
        // Runs linearly from 0 to 1 over fadeDuration ms; both listeners read and write this
        // view's fields.
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(fadeDuration);
        fadeAnimator.setFloatValues(0.0F, 1.0F);
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.addUpdateListener(new AlphaUpdateListener(this));
        fadeAnimator.addListener(new FadeAnimatorListener(this));
    }

    public void setNavigationFragment(NavigationFragment navigationFragment) {
        this.navigationFragment = navigationFragment;
    }

    public void playVideo() {
        // Starts only when a navigation fragment is set, NavigationManager reports its simple
        // class name showing on the pop navigator, and a video URI exists.
        if (navigationFragment == null || !NavigationManager.getInstance().isShowing(navigationFragment.getClass().getSimpleName(), NavigationManager.getInstance().getPopNavigator())) {
            return;
        }
        if (this.videoUri == null) {
            return;
        }
        videoView.start();
    }

    public void stopVideo() {
        videoView.pause();
        videoView.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public HomeBannerView setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public HomeBannerView setVideoUrl(String videoUrl) {
        // An empty or null URL clears the video, so showImageAndPlay then leaves the video
        // stopped.
        if (TextUtils.isEmpty(videoUrl)) {
            this.videoUri = null;
            return this;
        }
        this.videoUri = Uri.parse(videoUrl);
        return this;
    }

    /**
     * Loads straight into the main image without changing imageUrl or the fade state.
     */
    public void loadImage(String imageUrl) {
        ReImageLoader.getInstance().displayImage(imageUrl, imageView, null, true, true,
                new AlignedBitmapLoadListener(), null);
    }

    public void startFade() {
        // Cleared first so the update listener loads the main image again near the end of this
        // fade.
        imageLoaded = false;
        if (!fadeAnimator.isRunning()) {
            fadeAnimator.start();
        } else {
            // While a fade is running, StartFadeTask starts the animator 500 ms later without
            // checking again.
            postDelayed(new StartFadeTask(this), 500);
        }
    }

    public HomeBannerView setCrossFadeEnabled(boolean crossFadeEnabled) {
        this.crossFadeEnabled = crossFadeEnabled;
        return this;
    }

    public void showImageAndPlay() {
        // Restores full opacity, since cross-fade may have left the main image near 0.
        imageView.setAlpha(1.f);
        imageView.setVisibility(View.VISIBLE);
        nextImageView.setVisibility(View.GONE);

        // Loads the main image here only if the fade never set imageLoaded, e.g. when the animator
        // stopped before alpha passed 0.9.
        if (!imageLoaded) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ReImageLoader.getInstance().displayImage(imageUrl, imageView, null, true, true,
                        new AlignedBitmapLoadListener(), null);
            } else {
                ReImageLoader.getInstance().displayResource(imageResId, imageView, true, true,
                        new AlignedBitmapLoadListener(), null);
            }
            imageLoaded = true;
        }
        videoView.stop();
        // play is called with the URI whether or not the fragment is showing; start runs only when
        // it is showing, the same check playVideo makes.
        if (this.videoUri != null) {
            videoView.play(this.videoUri);

            if (navigationFragment == null || !NavigationManager.getInstance().isShowing(navigationFragment.getClass().getSimpleName(), NavigationManager.getInstance().getPopNavigator())) {
                return;
            }
            videoView.start();
        }
    }

    public void setFadeDuration(int duration) {
        // Applied to the animator at once, so the next fade uses it.
        fadeDuration = duration;
        if (fadeAnimator != null) {
            fadeAnimator.setDuration(duration);
        }
    }

    public void setListener(FadeCallback listener) {
        this.listener = listener;
    }
}
