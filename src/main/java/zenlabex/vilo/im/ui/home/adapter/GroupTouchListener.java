/*
 * Hides the card's mask view on any touch action, whichever branch runs.
 */
package zenlabex.vilo.im.ui.home.adapter;

import android.view.MotionEvent;
import android.view.View;

class GroupTouchListener implements View.OnTouchListener {
    final HomeGroupViewHolder holder;

    GroupTouchListener(HomeGroupViewHolder holder) {
        this.holder = holder;
    }

    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every branch does the same thing, so a new action type needs no case of its own.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.maskView.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_MOVE:
                holder.maskView.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_UP:
                holder.maskView.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_CANCEL:
                holder.maskView.setVisibility(View.GONE);
                break;

            default:
                holder.maskView.setVisibility(View.GONE);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's click handling still runs and
        // GroupClickListener can fire.
        return false;
    }
}
