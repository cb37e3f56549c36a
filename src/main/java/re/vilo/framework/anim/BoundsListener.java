/*
 * Callback that receives a rectangle of drawing bounds, which the views here send after their size
 * changes.
 */
package re.vilo.framework.anim;

import android.graphics.Rect;

public interface BoundsListener {

    void onBoundsChanged(Rect bounds);
}
