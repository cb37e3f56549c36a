/*
 * Moves the marker view whenever the map camera moves, so it stays over the same map point.
 */
package zenlabex.vilo.im.ui.location;

import com.google.android.gms.maps.GoogleMap;

class CameraMoveListener implements GoogleMap.OnCameraMoveListener {
    final LocationFragment fragment;

    CameraMoveListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraMove() {
        fragment.updateAnimationPosition();
    }
}
