/*
 * Moves the selection start while keeping its end fixed, turning finger travel into ms with
 * maxPosition / totalThumbWidth. Touch down snapshots the start and end. Each move recomputes
 * start and length from the total travel since down, clamps them and redraws through
 * updateSelection. Touch up commits both values and reports onDragEnd.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 监听左边拖动指针事件
 */
class LeftHandleTouchListener implements View.OnTouchListener {
    final CropVideoProgressView progressView;
    private float downRawX = 0.0f;
    private float deltaX = 0.0f;
    private float startOffset = 0.0f;
    private float newStart = 0.0f;
    private float fixedEnd = 0.0f;
    private float newEnd = 0.0f;

    LeftHandleTouchListener(CropVideoProgressView progressView) {
        this.progressView = progressView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                // End time at touch down; every clamp below derives the start from it so the right
                // edge stays put.
                fixedEnd = progressView.selectionStart + progressView.selectionLength;
                startOffset = progressView.selectionStart;
                newStart = progressView.selectionStart;
                // Despite its name, newEnd holds the selection length, not an end time.
                newEnd = progressView.selectionLength;
                break;
            case MotionEvent.ACTION_UP:
                progressView.selectionLength = newEnd;
                progressView.selectionStart = newStart;
                if (progressView.listener != null) {
                    progressView.listener.onDragEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getRawX() - downRawX;
                // E.g. 30 px of travel with 600 px for 30000 ms is 1500 ms.
                float timeOffset = progressView.maxPosition * deltaX / progressView.totalThumbWidth;
                newStart = startOffset + timeOffset;
                // selectionLength keeps its touch-down value until ACTION_UP, so the offset is
                // measured from the gesture's start rather than accumulated per move.
                newEnd = progressView.selectionLength - timeOffset;

                // Each clamp fixes one quantity and derives the other from fixedEnd. E.g. end
                // 10000 with minPosition 3000 puts the start at 7000.
                if (newStart < 0) {
                    newStart = 0;
                    newEnd = fixedEnd - newStart;
                }

                if (newEnd < progressView.minPosition) {
                    newEnd = progressView.minPosition;
                    newStart = fixedEnd - newEnd;
                }

                if (newEnd > progressView.maxPosition) {
                    newEnd = progressView.maxPosition;
                    newStart = fixedEnd - newEnd;
                }

                if (newEnd > progressView.selectionLimit) {
                    newEnd = progressView.selectionLimit;
                    newStart = fixedEnd - newEnd;
                }

                progressView.updateSelection(newStart, newEnd);
                // The start is published during the drag so the cursor and scroll listener use it;
                // the length waits for ACTION_UP.
                progressView.selectionStart = newStart;
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this listener.
        return true;
    }
}
