/*
 * Pairs with PictureLongClickListener: when the finger lifts, the container's original is hidden
 * again. Returning false lets the container still handle the event, so clicks and long presses
 * keep working.
 */
package zenlabex.vilo.im.module.edit.picture;

import android.view.MotionEvent;
import android.view.View;

class PictureTouchListener implements View.OnTouchListener {
    final EditPictureFragment fragment;

    PictureTouchListener(EditPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.pictureContainer.setOriginalVisibility(View.GONE);
        }
        return false;
    }
}
