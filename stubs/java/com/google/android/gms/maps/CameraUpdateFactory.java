// Stand-in for the Google Maps Android API's CameraUpdateFactory (Google Play services, not reachable).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // No check here; the real factory throws until the maps library is initialized.
        return new CameraUpdate(latLng, zoom);
    }
}
