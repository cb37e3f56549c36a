/*
 * Turns vertical drags on the camera container into album-panel moves. dispatchTouch records the
 * down point and touch slop, interceptTouch decides whether a vertical move belongs to the panel
 * or the album contents, and handleTouch moves the panel during the drag and commits and snaps it
 * on lift. It reads and writes the fragment's topMargin, isLock and views directly.
 */
package zenlabex.vilo.im.ui.camera.fragment;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import zenlabex.vilo.im.ui.camera.customview.TouchEventHandler;
import zenlabex.vilo.im.ui.localalbum.view.CustomAlbumViewPager;
import zenlabex.vilo.im.ui.localalbum.view.LocalDataPagerView;

class TouchListener implements TouchEventHandler {

    private float downX;
    private float downY;
    private int touchSlop;

    final TakeZenlabexFragment fragment;

    TouchListener(TakeZenlabexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {
        // The slop is refreshed on every event and reused by interceptTouch as the minimum drag
        // distance.
        touchSlop = ViewConfiguration.get(fragment.getContext()).getScaledTouchSlop();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return false;
    }

    @Override
    public boolean interceptTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = ev.getX() - downX;
            float moveY = ev.getY() - downY;
            if (Math.abs(moveY) > Math.abs(moveX) && Math.abs(moveY) > touchSlop) {
                if (ev.getPointerCount() > 1) { // Input second finger
                    return false;
                }
                if (fragment.shootView.getBeautyTranslationY() == 0.0F) {
                    return false;
                }
                if (fragment.isLock) {
                    return false;
                }

                // A panel further than the slop from the top always takes the drag.
                if (fragment.topMargin > touchSlop) {
                    return true;
                }

                // With the panel at the top, only a downward drag is taken, and only while the
                // current album page is scrolled within the slop of its start, so the album keeps
                // its own scrolling otherwise.
                if (moveY > 0) {
                    CustomAlbumViewPager albumPager = fragment.albumView.getAlbumPager();
                    if (albumPager != null) {
                        LocalDataPagerView pagerView = (LocalDataPagerView) albumPager.findViewWithTag(albumPager.getCurrentItem());
                        if (pagerView != null && pagerView.getScrollOffset() < touchSlop) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // The delta is measured from the down point, not the last event, so it is added to
        // topMargin as it stood when the drag began.
        float moveDeltaY = event.getY() - downY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!fragment.isLock) {
                    // Example: topMargin 360 and a lift 200 px below the down point leaves
                    // topMargin at 560 and calls snapAfterDrag(200), which returns to 360 when
                    // secondSnapGap is at least 200.
                    fragment.setTopMargin((int) (fragment.topMargin + moveDeltaY));
                    fragment.topMargin += moveDeltaY;

                    if (fragment.topMargin < 0) {
                        fragment.topMargin = 0;
                    }
                    if (fragment.topMargin > fragment.screenHeight) {
                        fragment.topMargin = fragment.screenHeight;
                    }
                    fragment.snapAfterDrag(moveDeltaY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a move the panel is drawn at the new position but topMargin keeps its
                // drag-start value as the base for the next delta.
                fragment.setTopMargin((int) (fragment.topMargin + moveDeltaY));
                break;
            default:
                break;
        }
        return false;
    }
}
