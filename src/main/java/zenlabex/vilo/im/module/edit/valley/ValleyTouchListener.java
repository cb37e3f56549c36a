/*
 * Pairs with ValleyLongClickListener: when the finger lifts, the container's original is hidden
 * again. Returning false lets the container still handle the event.
 */
package zenlabex.vilo.im.module.edit.valley;

import android.view.MotionEvent;
import android.view.View;

class ValleyTouchListener implements View.OnTouchListener {
    final EditValleyFragment fragment;

    ValleyTouchListener(EditValleyFragment fragment) {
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
