/*
 * Animation view that draws through a WebPFrameController and ties playback to visibility. Each
 * status method creates its source on first use and reuses it afterwards, then installs it on the
 * controller if one exists. setVisibility installs the START source for VISIBLE and the PAUSE
 * source for GONE. INVISIBLE keeps whichever source was last set, so a view hidden that way keeps
 * loading frames.
 */
package caldaren.vilo.im.takevideomodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import caldaren.vilo.im.takevideomodule.view.anim.WebPFrameController;

import java.io.File;

import re.vilo.framework.animController.AnimStatusSource;
import re.vilo.framework.animController.BaseAnimationController;

/**
 * Animation view that plays WebP frames and pauses while it is gone.
 */
public class WebPAnimationView extends CarouselAnimationView {
    private AnimStatusSource pauseStatus;
    private AnimStatusSource startStatus;
    private boolean playing = false;
    private int pauseFrame = -1;
    private static final String CACHE_DIR = AppDirectoryHelper.getHttpCachePath() + File.separator;
    private int playDuration = 20 * 1000;
    private int idleDuration = 20 * 1000;

    public WebPAnimationView(Context context) {
        super(context);
    }

    public WebPAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebPAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseAnimationController createController() {
        return new WebPFrameController();
    }

    /**
     * If the controller is still null, nothing is installed, and this call has no effect on
     * playback later. Only the source object is kept for reuse.
     */
    public void pauseAnimation() {
        if (pauseStatus == null) {
            pauseStatus = new PauseStatusProvider(this);
        }

        if (controller != null) {
            controller.setStatusSource(pauseStatus);
        }
    }

    public void startAnimation() {
        if (startStatus == null) {
            startStatus = new StartStatusProvider(this);
        }

        if (controller != null) {
            controller.setStatusSource(startStatus);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass applies the visibility first. The playback status then follows the new
        // value.
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            startAnimation();
        } else if (visibility == View.GONE) {
            pauseAnimation();
        }
    }


}
