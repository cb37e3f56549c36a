/*
 * Turns touches on CameraView into camera actions. Releasing a single-finger touch calls the
 * view's focus callback, and a two-finger pinch on camera id 0 changes the zoom by the change in
 * finger spacing. touchMode records whether a second finger came down, and lastSpacing keeps the
 * spacing at the last applied zoom step.
 */
package caldaren.vilo.im.gpuimagemodule.cameraview;

import android.view.MotionEvent;
import android.view.View;

import com.vallaria.common.camera.CameraProvider;

import re.vilo.framework.logging.Logger;

/**
 * 触摸缩放.
 */

final class TouchZoomListener implements View.OnTouchListener {
  private int touchMode;
  private float lastSpacing;
  final CameraView view;

  TouchZoomListener(CameraView view) {
    this.view = view;
    touchMode = 0;
  }

  /**
   * 手势两点间距.
   */
  private float getSpacing(MotionEvent event) {
    float x = event.getX(1) - event.getX(0);
    float y = event.getY(1) - event.getY(0);
    // Distance between the first two pointers: points at (0,0) and (30,40) give 50.
    return (float) Math.sqrt(x * x + y * y);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        view.touchStartX = event.getRawX();
        touchMode = 0;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        touchMode = 1;
        lastSpacing = getSpacing(event);
        break;
      case MotionEvent.ACTION_MOVE:
        if (CameraProvider.getInstance().getCameraId() == 0) {
          if (touchMode == 1) {
            if (event.getPointerCount() < 2) {
              Logger.catchError(CameraView.TAG,
                  "MotionEvent.ACTION_MOVE getPointerCount < 2");
              return true;
            }
            float spacing = getSpacing(event);
            // One zoom step per 10 pixels, truncated toward zero: spacing going from 100 to 125
            // gives 2, and from 100 to 95 gives 0. lastSpacing moves only when a step is applied,
            // so small moves add up.
            int scale = (int) ((spacing - lastSpacing) / 10);
            if (scale >= 1 || scale <= -1) {
              int zoom = CameraProvider.getInstance().getZoom() + scale;
              if (zoom > CameraProvider.getInstance().getMaxZoom()) {
                zoom = CameraProvider.getInstance().getMaxZoom();
              }
              if (zoom < 0) {
                zoom = 0;
              }
              CameraProvider.getInstance().setZoom(zoom);
              lastSpacing = spacing;
            }
          }
        }

        break;
      case MotionEvent.ACTION_UP:
        // After a pinch, touchMode stays 1 until the next first-finger down, so lifting the
        // fingers does not trigger focus.
        if (touchMode != 1 && touchMode != 2) {
          if (view.focusCallback != null) {
            view.focusCallback.onFocus(event.getX(), event.getY());
          }
        }
        break;

      default:
        break;
    }
    // Always consumes the event so the later events of the gesture keep arriving.
    return true;
  }
}
