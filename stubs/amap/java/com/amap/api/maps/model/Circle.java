// Plain stand-in of AMap's Circle with only the members this app calls: the AMap SDK is not served
// by the registry. Made by AMap.addCircle; contains() is real: distance to the centre <= radius.
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

public final class Circle {
    private LatLng center;
    private final double radius;
    private boolean removed;

    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public boolean contains(LatLng point) {
        if (center == null || point == null) {
            return false;
        }
        return AMapUtils.calculateLineDistance(center, point) <= radius;
    }

    public void remove() {
        removed = true;
    }
}
