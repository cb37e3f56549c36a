// Stand-in for the Google Maps Android API's Projection (Google Play services, not reachable). It places a
// point on the map view with the Web Mercator projection, from the camera's target and zoom.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng location) {
        double[] p = GoogleMap.world(location, map.zoom);
        double[] c = GoogleMap.world(map.target, map.zoom);
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + p[0] - c[0]),
                (int) Math.round(map.view.getHeight() / 2.0 + p[1] - c[1]));
    }
}
