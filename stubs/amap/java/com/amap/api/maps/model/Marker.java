// Plain stand-in of AMap's Marker with only the members this app calls: the AMap SDK is not served
// by the registry. Made by AMap.addMarker; nothing is drawn.
package com.amap.api.maps.model;

public final class Marker {
    private final String title;
    private LatLng position;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.title = options.title;
        this.position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** No info window is ever shown by this stand-in. */
    public void hideInfoWindow() {
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
