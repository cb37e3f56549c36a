// Stand-in for the Google Maps Android API's OnMapReadyCallback (Google Play services, not reachable).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
