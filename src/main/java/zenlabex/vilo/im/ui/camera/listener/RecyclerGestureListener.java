/*
 * Feeds every touch the RecyclerView passes to this item touch listener into a gesture detector.
 * Its TapGestureListener reports single taps on a child to the subclass through onItemClick.
 */
package zenlabex.vilo.im.ui.camera.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * recyclerview gesture listener
 *
 */

public abstract class RecyclerGestureListener implements RecyclerView.OnItemTouchListener {

    /**
     * Package-private so that TapGestureListener can find the child under a tap.
     */
    RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapGestureListener(this));
    }


    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false only observes, so scrolling and the children still get the event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
