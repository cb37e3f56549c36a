package re.vilo.framework.anim.sprite;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import re.vilo.framework.anim.SceneManager;

/**
 * A node of a scene tree: a position, a visibility and the hooks to draw, update and take
 * touches; the base node itself draws nothing and has no size.
 */
public class CNode {

    /**
     * getPosition returns this same Point, so a caller that changes it moves the node.
     */
    private Point position = new Point(0, 0);

    private boolean visible = true;

    /**
     * Draw, update and measure lock on the node; an override must be declared synchronized again
     * to keep that.
     */
    public synchronized void draw(Canvas canvas) {
    }

    /**
     * @param dt time since the last update, in milliseconds
     */
    public synchronized void update(float dt) {
    }

    public boolean onTouch(View v, MotionEvent event) {
        // The base node takes no touches.
        return false;
    }

    public synchronized int measureWidth() {
        return 0;
    }

    public synchronized int measureHeight() {
        return 0;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    protected int dpToPx(float dp) {
        // Converts with the density of the SceneManager singleton.
        return SceneManager.getInstance().dpToPx(dp);
    }
}
