/*
 * Moves only the selection end: the start stays at selectionStart and the length follows finger
 * travel, at maxPosition / totalThumbWidth ms per pixel. Touch down snapshots the length, each
 * move redraws through updateSelection, and touch up commits the length and reports onDragEnd.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 监听右边拖动指针事件
 */
class RightHandleTouchListener implements View.OnTouchListener {
    final CropVideoProgressView progressView;
    private float downRawX = 0.0f;
    private float deltaX = 0.0f;
    private float newEnd = 0.0f;

    RightHandleTouchListener(CropVideoProgressView progressView) {
        this.progressView = progressView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                newEnd = progressView.selectionLength;
                break;
            case MotionEvent.ACTION_UP:
                progressView.selectionLength = newEnd;
                if (progressView.listener != null) {
                    progressView.listener.onDragEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getRawX() - downRawX;
                float timeOffset = progressView.maxPosition * deltaX / progressView.totalThumbWidth;
                // selectionLength is unchanged until ACTION_UP, so the travel is applied to the
                // length at touch down.
                newEnd = progressView.selectionLength + timeOffset;

                // The length is clamped to [minPosition, maxPosition] and to selectionLimit, then
                // cut so start + length stays within both maxima. E.g. start 8000 and limit 10000
                // cap it at 2000 even with minPosition 3000.
                if (newEnd < progressView.minPosition) {
                    newEnd = progressView.minPosition;
                }

                if (newEnd > progressView.maxPosition) {
                    newEnd = progressView.maxPosition;
                }

                if (newEnd > progressView.selectionLimit) {
                    newEnd = progressView.selectionLimit;
                }

                if (progressView.selectionStart + newEnd > progressView.maxPosition) {
                    newEnd = progressView.maxPosition - progressView.selectionStart;
                }

                if (progressView.selectionStart + newEnd > progressView.selectionLimit) {
                    newEnd = progressView.selectionLimit - progressView.selectionStart;
                }

                progressView.updateSelection(progressView.selectionStart, newEnd);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
