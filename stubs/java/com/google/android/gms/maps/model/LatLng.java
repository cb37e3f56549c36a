// Stand-in for the Google Maps Android API's LatLng (Google Play services, not reachable).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        // Longitude is kept as given here; the real LatLng wraps it into -180 up to 180.
        this.longitude = longitude;
    }
}
