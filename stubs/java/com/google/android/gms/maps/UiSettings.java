// Stand-in for the Google Maps Android API's UiSettings (Google Play services, not reachable).
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
