// Stand-in for the Google Maps Android API's GoogleMap (Google Play services, not reachable). It keeps the camera
// (target and zoom) of its MapView, which draws a plain grid, and tells the camera listener when
// the camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    final MapView view;
    LatLng target = new LatLng(0, 0);
    float zoom = 2f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled = true;
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraMoveListener cameraMoveListener;

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    GoogleMap(MapView view) {
        this.view = view;
    }

    /**
     * Fixed at 21 here; a real map's maximum depends on the place and the map type.
     */
    public float getMaxZoomLevel() {
        return 21f;
    }

    public float getMinZoomLevel() {
        return 2f;
    }

    public void setMapType(int type) {
        // Only stored: the view draws the same grid for every type, unlike a real map.
        mapType = type;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), update.zoom));
        cameraMoved();
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** Moves the camera target by a drag of dx, dy pixels on the view. */
    void panBy(float dx, float dy) {
        double[] c = world(target, zoom);
        double size = 256 * Math.pow(2, zoom);
        double x = c[0] - dx;
        double y = c[1] - dy;
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        target = new LatLng(lat, lng);
        cameraMoved();
    }

    private void cameraMoved() {
        view.invalidate();
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    /** Web Mercator world pixel coordinates of a point at a zoom level. */
    static double[] world(LatLng p, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude))));
        double x = (p.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }
}
