// Stand-in for Google Maps (a renderer and Google service, not served by the registry): what a marker is made from.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        this.position = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Nothing is drawn, so the anchor is not kept. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
