/*
 * Touch handler bound to one dot of a FaceModulationView. A press notifies the view's listener,
 * highlights the dot and stores the raw screen press point on the DotItem. A move hands the event
 * to the view's onDotDrag. A release saves the dot view's current translation as its last offset.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

import android.view.MotionEvent;
import android.view.View;

class DotTouchListener implements View.OnTouchListener {
    final FaceModulationView modulationView;
    final DotItem dotItem;
    final View dotView;

    DotTouchListener(FaceModulationView view, DotItem item, View dot) {
        this.modulationView = view;
        this.dotItem = item;
        this.dotView = dot;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignored events still return true, so while the view is not interactive or selectedIndex
        // is not 0 the dot consumes the whole gesture and it never reaches the parent.
        if (!modulationView.interactive || modulationView.selectedIndex != 0) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (modulationView.listener != null) {
                    modulationView.listener.onDotPress(dotItem);
                }
                modulationView.highlightDot(dotItem.getDotIndex());
                dotItem.setDotDownX(event.getRawX());
                dotItem.setDotDownY(event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                modulationView.onDotDrag(event, dotItem);
                break;
            case MotionEvent.ACTION_UP:
                dotItem.setDotLastTranslateX(dotView.getTranslationX());
                dotItem.setDotLastTransLateY(dotView.getTranslationY());
                break;
        }
        return true;
    }
}
