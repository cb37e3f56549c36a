/*
 * Turns a single tap into an item click for its owner RecyclerGestureListener.
 */
package zenlabex.vilo.im.ui.camera.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * item点击
 *
 */

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerGestureListener owner;

    TapGestureListener(RecyclerGestureListener gestureListener) {
        this.owner = gestureListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Event coordinates are relative to the RecyclerView, matching findChildViewUnder. A tap
        // between items finds no child and reports nothing, yet still returns true.
        View view = owner.recyclerView.findChildViewUnder(e.getX(), e.getY());

        if (view != null) {
            RecyclerView.ViewHolder holder = owner.recyclerView.getChildViewHolder(view);
            owner.onItemClick(holder);
        }
        return true;
    }
}
