// Stand-in for Google Maps (a renderer and Google service, not served by the registry): makes camera moves to a point.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
