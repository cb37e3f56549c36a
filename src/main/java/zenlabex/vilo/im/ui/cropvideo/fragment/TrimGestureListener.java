/*
 * Turns gestures on the fragment's video frame into playback and framing changes, reading and
 * writing the fragment's package-private fields directly. A tap toggles between pausing and
 * playing through switchState. A drag slides the frame along one axis by setting negative margins,
 * measured from scrollBase, which the fragment's touch listener keeps in step with scrollOffset.
 */
package zenlabex.vilo.im.ui.cropvideo.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import zenlabex.vilo.im.ui.startguide.holder.StartGuideHolder;

import re.vilo.framework.logging.Logger;

class TrimGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CropVideoFragment fragment;

    TrimGestureListener(final CropVideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Pause uses state 5, which keeps playPosition; resume uses state 4.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.catchDebug(CropVideoFragment.TAG, "video single tap up");
        if (fragment.videoView != null) {
            if (fragment.videoView.isPlaying()) {
                fragment.switchState(5);
            } else {
                fragment.switchState(4);
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The guide flag is recorded on any scroll, even when maxScroll is 0 and nothing moves.
        StartGuideHolder.putBoolean("has_show_video_crop_move_guide", true);
        // Offsets are measured from the gesture's first press in raw screen coordinates, not
        // summed from the per-event distanceX and distanceY.
        float distance = e2.getRawX() - e1.getRawX();
        float deltaY = e2.getRawY() - e1.getRawY();

        int l = 0;
        int r = 0;
        int t = 0;
        int b = 0;
        if (fragment.maxScroll > 0) {
            if (fragment.isVertical) {
                fragment.scrollOffset = (int) (fragment.scrollBase + deltaY);
            } else {
                fragment.scrollOffset = (int) (fragment.scrollBase + distance);
            }

            // Clamps the offset to 0..maxScroll. Example: maxScroll 300, base 100 and a 250 px
            // drag give 350, clamped to 300.
            if (fragment.scrollOffset < 0) {
                fragment.scrollOffset = 0;
            }
            if (fragment.scrollOffset > fragment.maxScroll) {
                fragment.scrollOffset = fragment.maxScroll;
            }
            // The two opposite margins always sum to −maxScroll. Example: a vertical maxScroll of
            // 300 with offset 100 gives bottom −100 and top −200.
            if (fragment.isVertical) {
                b = -fragment.scrollOffset;
                t = -(fragment.maxScroll - fragment.scrollOffset);
            } else {
                r = -fragment.scrollOffset;
                l = -(fragment.maxScroll - fragment.scrollOffset);
            }

            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) fragment.mediaLayout.getLayoutParams();
            layoutParam.leftMargin = l;
            layoutParam.rightMargin = r;
            layoutParam.topMargin = t;
            layoutParam.bottomMargin = b;

            fragment.mediaLayout.setLayoutParams(layoutParam);
        }

        return true;
    }
}
