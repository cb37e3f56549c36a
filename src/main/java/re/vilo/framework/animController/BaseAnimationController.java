/*
 * Base for controllers that draw an animation onto an anchor view and drive a list of Animator
 * objects built by the subclass. The anchor is held weakly, so once the view is gone the width and
 * height fall back to 0 and invalidation does nothing. initAnimators must run before
 * dispatchStatus, which otherwise returns without effect. A navigation fragment can be attached so
 * that isFragmentActive reports whether that fragment is on top of its stack.
 */
package re.vilo.framework.animController;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.ui.NavigationController;

public abstract class BaseAnimationController {
    protected final String className = getClass().getSimpleName();

    public AnimStatusSource statusSource;

    protected int frameRate = 30;

    /**
     * Built during field initialization after frameRate is set to 30, so the timer receives 30; a
     * later change to frameRate does not reach it.
     */
    private FrameTimer frameTimer = new FrameTimer(this, frameRate);

    /**
     * A weak reference, so the controller does not keep a detached view alive.
     */
    private WeakReference<View> anchorView;

    private NavigationFragment fragment = null;

    private NavigationController fragmentStack = null;

    public void setFragment(NavigationFragment fragment) {
        this.fragment = fragment;
        if (fragment == null) {
            fragmentStack = null;
        } else {
            // The fragment's close listener is kept as the stack that isFragmentActive compares
            // against.
            fragmentStack = fragment.getCloseListener();
        }
    }

    public boolean isFragmentActive() {
        // With no fragment or no stack, the controller counts as active.
        if (fragment == null || fragmentStack == null) {
            return true;
        } else {
            return fragmentStack.getTopFragment() == fragment ? true : false;
        }
    }

    private List<Animator> animators;

    public abstract void drawAnimation(Canvas canvas, Paint paint);

    public void setAnchorView(View view) {
        anchorView = new WeakReference<View>(view);
    }

    public View getAnchorView() {
        return anchorView != null ? anchorView.get() : null;
    }

    public void initAnimators() {
        animators = createAnimators();
    }

    public abstract List<Animator> createAnimators();

    public int getViewWidth() {
        return getAnchorView() != null ? getAnchorView().getWidth() : 0;
    }

    public int getViewHeight() {
        return getAnchorView() != null ? getAnchorView().getHeight() : 0;
    }

    public void invalidateView() {
        if (getAnchorView() != null) {
            // postInvalidate may be called from any thread.
            getAnchorView().postInvalidate();
        }
    }

    public void dispatchStatus(final AnimStatus status) {
        if (animators == null) {
            return;
        }
        int count = animators.size();
        // Each status acts only on animators whose running state fits it: START skips running
        // ones, END and CANCEL skip idle ones, and PAUSE changes nothing.
        for (int i = 0; i < count; i++) {
            Animator tempAni = animators.get(i);
            boolean isRunning = tempAni.isRunning();
            switch (status) {
                case START:
                    if (!isRunning) {
                        tempAni.start();
                    }
                    break;
                case END:
                    if (isRunning) {
                        tempAni.end();
                    }
                    break;
                case CANCEL:
                    if (isRunning) {
                        tempAni.cancel();
                    }
                    break;
                case PAUSE:
                    break;
            }
        }
    }

    public void setStatusSource(AnimStatusSource statusSource) {
        this.statusSource = statusSource;
    }

    public enum AnimStatus {
        START, END, CANCEL, PAUSE
    }
}
