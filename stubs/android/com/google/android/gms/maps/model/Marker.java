// Stand-in for Google Maps (a renderer and Google service, not served by the registry): a marker the map keeps, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        this.position = latlng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Stand-in only (Google's Marker has no getter for it): the marker's image, for tests. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
