/*
 * Lazily created singleton that holds the current scene, the host and the drawing bounds, and
 * tells the render loops whether drawing can go ahead. isReady needs positive bounds, a host, a
 * current scene and a shown host. Both refresh handlers and FpsScene check isReady on every frame.
 * As a BoundsListener it stores the new bounds, lays out the current scene in them, clears the
 * pause flag and ticks the scene once. As a touch listener it hands events to the current scene.
 */
package re.vilo.framework.anim;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

import re.vilo.framework.utils.DensityUtils;

public class SceneManager implements View.OnTouchListener, BoundsListener {

    private static SceneManager instance;

    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    /**
     * It starts true, and only resume() changes it here.
     */
    private volatile boolean paused = true;

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public FpsScene getCurrentScene() {
        return currentScene;
    }

    /**
     * Returns 0 while no host is set, so sizes computed before a host exists collapse to zero.
     */
    public int dpToPx(float dpValue) {
        if (host == null) {
            return 0;
        }
        return DensityUtils.dpToPx(host.getContext(), dpValue);
    }

    private FpsScene currentScene;

    protected ViewHost host = null;

    private Rect bounds = null;

    public Rect getBounds() {
        return bounds;
    }

    /**
     * The scene is laid out with whatever host is set at the time, which can still be null.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        if (currentScene != null) {
            currentScene.layoutIn(host, bounds);
        }
    }

    public boolean isReady() {
        // Bounds of 0 by 600 fail the width check, so nothing draws or ticks until a nonzero size
        // arrives.
        return bounds != null && bounds.width() > 0 && bounds.height() > 0 && host != null && getCurrentScene() != null && host.isShown();
    }

    private int counter = 0;

    private Stack<FpsScene> sceneStack = new Stack<FpsScene>();

    private SceneManager() {
    }

    @Override
    public void onBoundsChanged(Rect bounds) {
        setBounds(bounds);
        // Resuming before the tick lets FpsScene.tickFrame record a frame time.
        resume();

        FpsScene scene = getCurrentScene();
        if (scene != null) {
            scene.tickFrame();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FpsScene scene = getCurrentScene();
        if (scene != null) {
            // The scene's result tells the view whether the event was consumed.
            return scene.onTouch(v, event);
        } else {
            return false;
        }
    }
}
