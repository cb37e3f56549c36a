/*
 * Touch handler for CameraContainer that tells taps from pinches. A single-finger down-then-up
 * reports the lift point to the container's FocusListener. A second finger switches to pinch mode,
 * where changes in finger spacing adjust the camera zoom, and only for the back camera. The mode
 * resets on each ACTION_DOWN.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.vallaria.common.camera.CameraProvider;

import re.vilo.framework.logging.Logger;

final class CameraTouchListener implements View.OnTouchListener {
    /**
     * 0 means a plain touch and 1 a pinch; ACTION_UP also treats 2 as a non-tap.
     */
    private int touchMode;
    private float lastDistance;
    final CameraContainer container;

    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry at least two
     * pointers.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    CameraTouchListener(CameraContainer cameraContainer) {
        super();
        this.container = cameraContainer;
        touchMode = 0;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                container.touchDownX = motionevent.getRawX();
                container.touchDownTime = System.currentTimeMillis();
                touchMode = 0;
                break;

            case MotionEvent.ACTION_UP:
                // After a pinch, lifting the last finger does not trigger a focus.
                if (touchMode != 1 && touchMode != 2) {
                    if (container.focusListener != null) {
                        container.focusListener.onFocus(motionevent.getX(), motionevent.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 1;
                lastDistance = getFingerSpacing(motionevent);
                break;

            case MotionEvent.ACTION_MOVE:
                // pinch zoom, back camera only
                if (CameraProvider.getInstance().getCameraId() != Camera.CameraInfo.CAMERA_FACING_BACK
                        || touchMode != 1) {
                    break;
                }
                if (motionevent.getPointerCount() < 2) {
                    Logger.catchError(CameraContainer.TAG, "MotionEvent.ACTION_MOVE getPointerCount < 2");
                    break;
                }

                float distance = getFingerSpacing(motionevent);
                // Each 10 pixels of spacing change is one zoom step, truncated toward zero:
                // spreading by 25 px gives +2, while pinching by 9 px gives 0.
                int change = (int) ((distance - lastDistance) / 10);
                // lastDistance only moves when a step is applied, so small moves add up until they
                // reach 10 px.
                if (change >= 1 || change <= -1) {
                    int toZoom = CameraProvider.getInstance().getZoom() + change;
                    // The target is clamped to the range from 0 to max zoom. For example, zoom 28
                    // with change +5 and max 30 gives 30.
                    if (toZoom > CameraProvider.getInstance().getMaxZoom()) {
                        toZoom = CameraProvider.getInstance().getMaxZoom();
                    }
                    if (toZoom < 0)
                        toZoom = 0;
                    CameraProvider.getInstance().setZoom(toZoom);
                    lastDistance = distance;
                }
                break;
        }
        // Every event is consumed, including actions not handled above.
        return true;
    }
}
