/*
 * Root scene type that times its frames and drives update with the milliseconds elapsed since the
 * previous tick. It can also show the frame rate in a text node placed at x 0, 20 dp above the
 * scene's measured height. tickFrame does nothing until SceneManager reports ready, and it resets
 * its timing while the manager is paused.
 */
package re.vilo.framework.anim;

import android.graphics.Point;
import android.graphics.Rect;

import re.vilo.framework.anim.text.TextNode;

public class FpsScene extends CNodeGroup {

    private TextNode fpsText;

    /**
     * A value of 0 or -1 means there was no previous tick, so the next tick only records the time.
     */
    private long lastFrameTime;

    /**
     * Empty hook; SceneManager.setBounds calls it with the host and the new bounds.
     */
    public void layoutIn(ViewHost sender, Rect bounds) {
    }

    public void tickFrame() {
        if (!SceneManager.getInstance().isReady()) {
            return;
        }

        // While the manager is paused, frames are not timed, and the -1 makes the next resumed
        // tick only record a start time.
        if (SceneManager.getInstance().isPaused()) {
            lastFrameTime = -1;
            return;
        }

        long currentTime = System.currentTimeMillis();
        if (lastFrameTime > 0) {
            update(currentTime - lastFrameTime);

            // The inequality guards the division, so ticks in the same millisecond skip the label;
            // ticks 40 ms apart show 1000 / 40 = 25 FPS with integer division.
            if (Config.showFps && fpsText != null && currentTime != lastFrameTime) {
                // 帧率统计
                fpsText.setText((1000 / (currentTime - lastFrameTime)) + " FPS");
            }
        }
        lastFrameTime = currentTime;
    }

    @Override
    public synchronized void update(float dt) {
        if (!SceneManager.getInstance().isReady()) {
            return;
        }
        if (fpsText != null) {
            fpsText.setPosition(new Point(0, measureHeight() - dpToPx(20.0F)));
        }
        super.update(dt);
    }
}
